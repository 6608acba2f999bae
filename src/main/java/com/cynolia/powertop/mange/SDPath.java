package com.cynolia.powertop.mange;

import android.content.Context;

public class SDPath {

    /**
     * The app's own folder on external storage (Android/data/<package>/files), where it keeps
     * the photos it takes. Clearing the cache in SettingsAty empties it.
     */
    public static String getSDPath(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }
}
