/* Stand-in for Google Mobile Ads: the audience tags every ad request carries. */
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final int TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE = 1;

    private int mChildDirected = -1;
    private int mUnderAge = -1;

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(mChildDirected).setTagForUnderAgeOfConsent(mUnderAge);
    }

    public static class Builder {
        /**
         * Each build() returns this same object, which later setters still change; the SDK builds
         * anew.
         */
        private final RequestConfiguration mBuilt = new RequestConfiguration();

        public Builder setTagForChildDirectedTreatment(int tag) {
            mBuilt.mChildDirected = tag;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(int tag) {
            mBuilt.mUnderAge = tag;
            return this;
        }

        public RequestConfiguration build() {
            return mBuilt;
        }
    }
}
