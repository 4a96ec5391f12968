/*
 * Stand-in for the User Messaging Platform's debug settings (served only as an Android archive):
 * the test geography that decides whether consent is required (1 is the EEA).
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    final int mGeography;

    private ConsentDebugSettings(int geography) {
        mGeography = geography;
    }

    public static class Builder {
        private int mGeography = 0;

        public Builder(Context context) {
        }

        /** Every device here counts as a test device, as an emulator does: the id changes nothing. */
        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public Builder setDebugGeography(int geography) {
            mGeography = geography;
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(mGeography);
        }
    }
}
