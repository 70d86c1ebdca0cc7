/*
 * Sends a referrer to the postback endpoint through the shared ApiClient and marks it as sent in
 * the "REFF" preferences.
 */
package com.obrilia.worldfamousphotoframes.refer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostbackSender {

    //This class is used to send postback to postback url

    public void sendPostback(String referrer, Context context) {

        Call<String> responseCall = ApiClient.getClient().create(PostbackApi.class).requestPostback(referrer);
        final SharedPreferences prefs;
        prefs = context.getSharedPreferences("REFF", Context.MODE_PRIVATE);
        // The send flag becomes true before the request is queued, so it stays true even when the
        // call later fails, since onFailure only logs.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("send", true);
        editor.commit();
        editor.apply();

        // enqueue runs the request off the calling thread, and the response body is not used.
        responseCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.i("test failure", "faulies" + t);
            }
        });
    }
}
