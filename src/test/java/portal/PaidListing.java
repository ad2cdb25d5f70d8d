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
        synchronized (portal.store) {
            portal.store.insert("subscriptions", Store.row("BusinessId", businessId, "PackageId", "1101",
                    "Status", "Confirmed", "SubscriptionEndDate", "2099-12-31 23:59:59"));
        }
    }
}
