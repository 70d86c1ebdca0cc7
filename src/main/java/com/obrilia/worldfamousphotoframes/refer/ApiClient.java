/*
 * Lazily builds one shared Retrofit instance for the postback endpoint, backed by one OkHttp
 * client with 60-second connect, read and write timeouts, full body logging and fixed JSON Accept
 * and Content-Type headers. getClient creates the HTTP client first because the Retrofit builder
 * needs it, and both are kept in static fields and reused by every later caller.
 */
package com.obrilia.worldfamousphotoframes.refer;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class ApiClient {

    private static String TAG = "a";

    private static Retrofit retrofit = null;
    private static OkHttpClient httpClient;
    private static int TIMEOUT_SECONDS = 60;

    public static Retrofit getClient() {

        if (httpClient == null) {
            initHttpClient();
        }
        // The base URL comes from the postback.url system property, or the default when it is
        // unset, and is read only while the instance is first built; later changes to the property
        // have no effect once it is cached.
        if (retrofit == null) {
            // The scalars converter lets endpoints return plain String bodies, matching
            // Call<String> in PostbackApi.
            retrofit = new Retrofit.Builder().baseUrl(System.getProperty("postback.url", "https://postback.example/")).client(httpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).build();
            return retrofit;
        }
        return retrofit;
    }

    private static void initHttpClient() {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClientBuilder.addInterceptor(loggingInterceptor);

        // adds JSON headers to every request
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").header("Content-Type", "application/json").build());
            }
        });

        httpClient = httpClientBuilder.build();
    }
}
