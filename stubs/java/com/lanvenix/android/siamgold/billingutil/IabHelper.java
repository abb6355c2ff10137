package com.lanvenix.android.siamgold.billingutil;

/**
 * Stand-in for the Play Store's in-app billing, a service that is not rebuilt. The store here
 * always answers unpaid; only a test may put another answer in its place.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    /** Answers a subscription purchase. */
    public interface Store {
        IabResult purchase(String sku);
    }

    public static Store store = new Store() {
        @Override
        public IabResult purchase(String sku) {
            return new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Subscription not paid: " + sku);
        }
    };

    public IabResult launchSubscriptionPurchaseFlow(String sku) {
        return store.purchase(sku);
    }
}
