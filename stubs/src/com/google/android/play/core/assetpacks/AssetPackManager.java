/*
 * Stand-in for Play Asset Delivery (served only as an Android archive). Packs are delivered at
 * install time, inside the app: a pack's file is looked up among the app's assets, and its
 * location is the app's apk. Null when the file is absent.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class AssetPackManager {
    private final Context mContext;

    AssetPackManager(Context context) {
        mContext = context;
    }

    public AssetLocation getAssetLocation(String packName, String assetPath) {
        try (InputStream in = mContext.getAssets().open(assetPath)) {
            return new AssetLocation(mContext.getApplicationInfo().sourceDir);
        } catch (IOException e) {
            return null;
        }
    }
}
