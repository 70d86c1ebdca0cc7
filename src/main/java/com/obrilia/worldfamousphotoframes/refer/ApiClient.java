package com.obrilia.worldfamousphotoframes.refer;

import com.f.a.a.a.f;

import e.m;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ac;
import okhttp3.u;
import okhttp3.x;

public class ApiClient {

    private static String TAG = "a";

    private static m retrofit = null;
    private static x httpClient;
    private static int TIMEOUT_SECONDS = 60;

    /**
     * Builds the shared client lazily and reuses it on later calls; this check-then-create is not
     * synchronized.
     */
    public static m getClient() {

        if (httpClient == null) {
            initHttpClient();
        }
        if (retrofit == null) {
            // Requests from this client resolve relative paths against this base URL.
            retrofit = new m.a_2().a("https://postback.example/").a(httpClient).a(f.a()).a(e.a.a.a_2.a()).a();
            return retrofit;
        }
        return retrofit;
    }

    private static void initHttpClient() {

        // Sets all three timeouts to TIMEOUT_SECONDS, that is 60 seconds each.
        x.a_2 httpClientBuilder = new okhttp3.x().A()
                .a(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .b(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .c(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        okhttp3.a.a_2 loggingInterceptor = new okhttp3.a.a_2();

        // Logs whole request and response bodies for every call.
        loggingInterceptor.a(okhttp3.a.a_2.a_3.BODY);
        httpClientBuilder.a(loggingInterceptor);

        // adds JSON headers to every request
        httpClientBuilder.a(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                // Rebuilds each outgoing request with JSON Accept and Content-Type headers before
                // passing it on.
                return chain.a(chain.a().e().b("Accept", "application/json").b("Content-Type", "application/json").a());
            }
        });

        httpClient = httpClientBuilder.a();
    }
}
