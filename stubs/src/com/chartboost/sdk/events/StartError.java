/* Stand-in for the Chartboost SDK. */
package com.chartboost.sdk.events;

public class StartError {
    /**
     * One code only; the SDK has several.
     */
    public enum Code { INVALID_CREDENTIALS }

    private final Code mCode;

    public StartError(Code code) {
        mCode = code;
    }

    public Code getCode() {
        return mCode;
    }
}
