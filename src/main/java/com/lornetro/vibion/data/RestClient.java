package com.lornetro.vibion.data;

import bb.m0_2;

import cb.h_2;

import eb.p_2;
import eb.t_2;

import ja.a0_2;

import java.util.concurrent.TimeUnit;

import m8.j_2;

import wa.a_2;

public class RestClient {

    private static WallInterface wallInterface;

    /**
     * Builds the shared interface on the first call and returns that same instance afterwards.
     */
    public static WallInterface getClient() {
        if (wallInterface == null) {
            a_2 interceptor = new a_2();
            interceptor.d(a_2.a_3.BASIC);
            a0_2 client = new a0_2.a_2()
                    .G(20L, TimeUnit.SECONDS)
                    .b(20L, TimeUnit.SECONDS)
                    .a();
            // Every request path is resolved against Constant.BASE_URL.
            m0_2 retrofit = new m0_2.b_2().d(Constant.BASE_URL).g(client).a(h_2.d()).b(db.a_2.f()).e();
            wallInterface = retrofit.b(WallInterface.class);
        }
        return wallInterface;
    }

    /**
     * Both calls post to the same script; the task value, PURCHASE or REGISTER, selects the
     * action.
     */
    public interface WallInterface {
        String php = "4lfrewREcro.php";
        String PURCHASE = "purchase";
        String REGISTER = "registerg";

        @p_2(php)
        j_2<ServerResponse> registerUser(
                @t_2("task") String task,
                @t_2("fullname") String fullname,
                @t_2("email") String email
        );

        @p_2(php)
        j_2<ServerResponse> addPurchase(
                @t_2("task") String task,
                @t_2("orderid") String orderid,
                @t_2("email") String email,
                @t_2("app") String app,
                @t_2("amount") String amount
        );
    }
}
