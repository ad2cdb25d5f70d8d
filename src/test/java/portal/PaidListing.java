package portal;

/**
 * Test-only: marks a listing paid in the backend replacement, as a confirmed payment would. The
 * app and the backend replacement have no way to do this; only tests that show what a paid
 * listing shows call it.
 */
public final class PaidListing {

    private PaidListing() {
    }

    public static void markPaid(PortalService portal, String businessId) {
        confirm(portal, businessId, "2099-12-31 23:59:59");
    }

    /** A confirmed subscription that has already run out, as a paid year long past leaves it: the listing is not paid. */
    public static void markExpired(PortalService portal, String businessId) {
        confirm(portal, businessId, "2020-01-31 23:59:59");
    }

    private static void confirm(PortalService portal, String businessId, String end) {
        synchronized (portal.store) {
            portal.store.insert("subscriptions", Store.row("BusinessId", businessId, "PackageId", "1101",
                    "Status", "Confirmed", "SubscriptionEndDate", end));
        }
    }
}
