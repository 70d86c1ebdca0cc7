/*
 * GET postback.php on the base URL, sending the referrer as query parameter id.
 */
package com.obrilia.worldfamousphotoframes.refer;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PostbackApi {

    @GET("postback.php")
    Call<String> requestPostback(@Query("id") String referrer);

}
