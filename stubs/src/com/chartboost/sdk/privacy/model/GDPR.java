/* Stand-in for the Chartboost SDK. */
package com.chartboost.sdk.privacy.model;

public class GDPR {
    public enum GDPR_CONSENT { NON_BEHAVIORAL, BEHAVIORAL }

    public GDPR(GDPR_CONSENT consent) {
    }
}
