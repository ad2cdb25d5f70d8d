package portal;

/**
 * Test-only: gives a listing a confirmed subscription that has already run out, as a paid year
 * long past would leave it. The listing is not paid.
 */
public final class ExpiredListing {

    private ExpiredListing() {
    }

    public static void markExpired(PortalService portal, String businessId) {
        synchronized (portal.store) {
            portal.store.insert("subscriptions", Store.row("BusinessId", businessId, "PackageId", "1101",
                    "Status", "Confirmed", "SubscriptionEndDate", "2020-01-31 23:59:59"));
        }
    }
}
