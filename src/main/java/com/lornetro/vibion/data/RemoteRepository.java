package com.lornetro.vibion.data;

import a9.a_2;

import com.lornetro.vibion.ThemeApp;

import g5.h_2;

import java.util.ArrayList;
import java.util.List;

import l8.c_2;

import m8.b_2;
import m8.j_2;

import p8.d_2;

public class RemoteRepository {
    private static final RestClient.WallInterface wallInterface = RestClient.getClient();

    /**
     * Sends a purchase record. The item is emitted only when the server result equals SUCCESS,
     * ignoring case; request errors go to onError.
     */
    public static j_2<ServerResponseItem> addPurchase(String orderId, String email, String app, String amount) {
        // A failed request becomes a one-item response marked FAIL, so the fallback still has an
        // element at index 0 for getResponse().
        return j_2.b(emitter -> wallInterface.addPurchase("purchase", orderId, email, app, amount).f((d_2<? super Throwable, ? extends ServerResponse>) (Throwable throwable) -> {
            ServerResponse response = new ServerResponse();
            ServerResponseItem responseItem = new ServerResponseItem();
            responseItem.setSuccess(ServerResponseItem.FAIL);
            List<ServerResponseItem> data = new ArrayList<>();
            data.add(responseItem);
            response.setResponse(data);
            return response;
        }).e(c_2.e()).i(a_2.a()).d(getResponse()).g(result -> {
            ServerResponseItem obj = (ServerResponseItem) result;
            obj.getResult();
            obj.getMsg();
            // Only "1" reaches onSuccess; FAIL results, including the fallback above, emit nothing
            // here.
            if (obj.getResult().equalsIgnoreCase(ServerResponseItem.SUCCESS)) {
                emitter.onSuccess(obj);
            }
        }, error -> {
            Throwable it = (Throwable) error;
            it.printStackTrace();
            h_2.b().e(it);
            emitter.onError(it);
        }));
    }

    /**
     * Unwraps the first item of the response list; an empty list makes get(0) throw.
     */
    public static d_2 getResponse() {
        return serverResponse -> ((ServerResponse) serverResponse).getResponse().get(0);
    }

    /**
     * Registers the user and keeps the registered flag and stored email in the preferences in step
     * with the outcome.
     */
    public static b_2 register(String username, String email) {
        return j_2.b(emitter -> wallInterface.registerUser("registerg", username, email).f((d_2<? super Throwable, ? extends ServerResponse>) (Throwable throwable) -> {
            // Reached when the request fails; the flag is cleared before the FAIL item is
            // returned.
            ThemeApp.getInstance().getPreferences().setRegistered(false);
            ServerResponse response = new ServerResponse();
            ServerResponseItem responseItem = new ServerResponseItem();
            responseItem.setSuccess(ServerResponseItem.FAIL);
            List<ServerResponseItem> data = new ArrayList<>();
            data.add(responseItem);
            response.setResponse(data);
            return response;
        }).e(c_2.e()).i(a_2.a()).d(getResponse()).g(result -> {
            ServerResponseItem obj = (ServerResponseItem) result;
            obj.getResult();
            obj.getMsg();
            if (obj.getResult().equalsIgnoreCase(ServerResponseItem.SUCCESS)) {
                // The flag and email are stored only after the server reports success.
                ThemeApp.getInstance().getPreferences().setRegistered(true);
                ThemeApp.getInstance().getPreferences().setEmail(email);
                emitter.onSuccess(obj);
            }
        }, error -> {
            Throwable it = (Throwable) error;
            // Any error clears the flag, so the user is not treated as registered.
            ThemeApp.getInstance().getPreferences().setRegistered(false);
            it.printStackTrace();
            h_2.b().e(it);
            emitter.onError(it);
        })).c();
    }
}
