/*
 * Stand-in for Play Asset Delivery (served only as an Android archive): where a pack's file is.
 */
package com.google.android.play.core.assetpacks;

public class AssetLocation {
    private final String mPath;

    AssetLocation(String path) {
        mPath = path;
    }

    public String path() {
        return mPath;
    }
}
