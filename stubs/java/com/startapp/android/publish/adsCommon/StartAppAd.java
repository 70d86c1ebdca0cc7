/*
 * Stand-in for the StartApp ad SDK's interstitial and splash, which no registry serves: an ad
 * service, so this plain replacement shows no ad.
 */
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public boolean showAd() {
        // Always false here: no ad is shown, unlike the SDK.
        return false;
    }

    public void loadAd() {
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
