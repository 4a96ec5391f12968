/* Stand-in for the Chartboost SDK. */
package com.chartboost.sdk.privacy.model;

public class CCPA {
    public enum CCPA_CONSENT { OPT_OUT_SALE, OPT_IN_SALE }

    public CCPA(CCPA_CONSENT consent) {
    }
}
