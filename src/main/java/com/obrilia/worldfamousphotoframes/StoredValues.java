package com.obrilia.worldfamousphotoframes;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * Text that the app's preferences keep for a Uri.
 */
public class StoredValues {

    /**
     * Returns the text kept for uri, or null when none is kept.
     */
    public static String getValue(Context context, Uri uri) {
        // The key is the Uri's string form. A null uri becomes the key "null".
        return PreferenceManager.getDefaultSharedPreferences(context).getString(String.valueOf(uri), null);
    }
}
