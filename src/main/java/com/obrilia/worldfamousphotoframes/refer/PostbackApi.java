package com.obrilia.worldfamousphotoframes.refer;

import e.b.f;
import e.b.t;

public interface PostbackApi {

    /**
     * Sends a GET to postback.php with the value passed in as the "id" query parameter.
     */
    @f(a = "postback.php")
    e.b_2<String> requestPostback(@t(a = "id") String uuid);

}
