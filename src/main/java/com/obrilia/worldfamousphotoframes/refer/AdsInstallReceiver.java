/*
 * Saves an install referrer string received by broadcast into the "REFF" preferences and sets
 * "send" to false, marking it as not yet posted; PostbackSender later sets that flag to true.
 */
package com.obrilia.worldfamousphotoframes.refer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AdsInstallReceiver extends BroadcastReceiver {
    String referrer;
    SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        referrer =  intent.getStringExtra("referrer");

        // Broadcasts without a referrer extra leave the stored preferences untouched.
        if (referrer != null) {
            //save the referrer
            prefs = context.getSharedPreferences("REFF", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("referrer", referrer);
            editor.putBoolean("send", false);
            editor.commit();
            editor.apply();
        }
    }

}
