// Stand-in for Google Play Billing's BillingFlowParams: the product a purchase flow is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            BillingFlowParams params = new BillingFlowParams();
            // Unlike Play Billing, which requires SkuDetails at build(), none set builds params
            // holding null.
            params.skuDetails = skuDetails;
            return params;
        }
    }
}
