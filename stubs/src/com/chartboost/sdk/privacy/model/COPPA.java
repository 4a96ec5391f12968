/* Stand-in for the Chartboost SDK. */
package com.chartboost.sdk.privacy.model;

public class COPPA {
    public COPPA(boolean childDirected) {
    }
}
