package com.cynolia.powertop.mange;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /**
     * Empties the app's internal cache folder and its external cache folder (image and http
     * caches live there). getExternalCacheDir is null when external storage is unavailable.
     */
    public static void clearAllCache(Context context) {
        Deletefile.delAllFile(context.getCacheDir().getPath());
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir != null) {
            Deletefile.delAllFile(externalCacheDir.getPath());
        }
    }
}
