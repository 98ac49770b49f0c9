/*
 * Lazily builds a single Retrofit service for the theme server and hands the same instance to
 * every caller. getClient creates an OkHttp client with 20-second read and connect timeouts, adds
 * the RxJava2 call adapter so calls return Maybe, and parses JSON bodies into ServerResponse with
 * Gson. WallInterface declares two PUT requests to the same script, told apart by the task query
 * value.
 */
package com.lornetro.vibion.data;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.http.PUT;
import retrofit2.http.Query;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import io.reactivex.Maybe;

import okhttp3.logging.HttpLoggingInterceptor;

public class RestClient {

    /**
     * Cached after the first getClient call and reused for the life of the process.
     */
    private static WallInterface wallInterface;

    public static WallInterface getClient() {
        if (wallInterface == null) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient client = new OkHttpClient.Builder()
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .build();
            // Every request path is resolved against the vibion.base_url setting, else Constant.BASE_URL.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("vibion.base_url", Constant.BASE_URL)).client(client).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
            wallInterface = retrofit.create(WallInterface.class);
        }
        return wallInterface;
    }

    public interface WallInterface {
        String php = "4lfrewREcro.php";
        String PURCHASE = "purchase";
        String REGISTER = "registerg";

        /**
         * Every parameter goes in the query string; neither request sends a body.
         */
        @PUT(php)
        Maybe<ServerResponse> registerUser(
                @Query("task") String task,
                @Query("fullname") String fullname,
                @Query("email") String email
        );

        @PUT(php)
        Maybe<ServerResponse> addPurchase(
                @Query("task") String task,
                @Query("orderid") String orderid,
                @Query("email") String email,
                @Query("app") String app,
                @Query("amount") String amount
        );
    }
}
