/*
 * Static fields visible to the whole app, holding 0, null and false until code assigns them.
 */
package com.obrilia.worldfamousphotoframes;

import android.net.Uri;

public class AppState {
	public static int tappedSlot;
	public static Uri imageUri;
	public static int frameIndex;
	public static boolean imageSet;

}
