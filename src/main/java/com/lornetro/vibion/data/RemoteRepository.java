/*
 * Wraps the two server calls, purchase recording and user registration, in Rx types that deliver
 * on the main thread after running the request on the io scheduler. Any request error becomes a
 * one-item response with result FAIL, getResponse takes the first item, and only result SUCCESS
 * counts as success. register also keeps the registered flag and email in preferences in step with
 * the outcome.
 */
package com.lornetro.vibion.data;

import io.reactivex.schedulers.Schedulers;

import com.lornetro.vibion.ThemeApp;

import app.crash.CrashReporter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import io.reactivex.functions.Function;

public class RemoteRepository {
    /**
     * Shared by both methods and obtained once when the class loads; getClient builds the service
     * on first use.
     */
    private static final RestClient.WallInterface wallInterface = RestClient.getClient();

    public static Maybe<ServerResponseItem> addPurchase(String orderId, String email, String app, String amount) {
        // This fallback swallows the original throwable, so a network failure reaches the else
        // branch below with a generic message, for example "purchase result 0: null", since the
        // fallback item has no message.
        return Maybe.create(emitter -> wallInterface.addPurchase(RestClient.WallInterface.PURCHASE, orderId, email, app, amount).onErrorReturn(throwable -> {
            ServerResponse response = new ServerResponse();
            ServerResponseItem responseItem = new ServerResponseItem();
            responseItem.setSuccess(ServerResponseItem.FAIL);
            List<ServerResponseItem> data = new ArrayList<>();
            data.add(responseItem);
            response.setResponse(data);
            return response;
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).map(getResponse()).subscribe(obj -> {
            // Only "1" reaches onSuccess; FAIL results, including the fallback above, go to onError.
            if (obj.getResult().equalsIgnoreCase(ServerResponseItem.SUCCESS)) {
                emitter.onSuccess(obj);
            } else {
                emitter.tryOnError(new Exception("purchase result " + obj.getResult() + ": " + obj.getMsg()));
            }
        }, it -> {
            // Receives errors raised after onErrorReturn, for example from getResponse when the
            // server's response list is empty.
            it.printStackTrace();
            CrashReporter.getInstance().recordException(it);
            emitter.onError(it);
        }));
    }

    /**
     * Reads index 0 of the response list, so an empty list throws IndexOutOfBoundsException inside
     * the caller's map step.
     */
    public static Function<ServerResponse, ServerResponseItem> getResponse() {
        return serverResponse -> serverResponse.getResponse().get(0);
    }

    /**
     * Completes only when the server returns result SUCCESS, after storing registered=true and the
     * email; ignoreElement drops the item itself. A server FAIL answer leaves the stored flag
     * unchanged, while request errors set it to false.
     */
    public static Completable register(String username, String email) {
        return Maybe.create(emitter -> wallInterface.registerUser(RestClient.WallInterface.REGISTER, username, email).onErrorReturn(throwable -> {
            // The flag is cleared here as well as in the error consumer, because this fallback
            // turns the failure into a FAIL response that never reaches that consumer.
            ThemeApp.getInstance().getPreferences().setRegistered(false);
            ServerResponse response = new ServerResponse();
            ServerResponseItem responseItem = new ServerResponseItem();
            responseItem.setSuccess(ServerResponseItem.FAIL);
            List<ServerResponseItem> data = new ArrayList<>();
            data.add(responseItem);
            response.setResponse(data);
            return response;
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).map(getResponse()).subscribe(obj -> {
            if (obj.getResult().equalsIgnoreCase(ServerResponseItem.SUCCESS)) {
                // Preferences are written before onSuccess, so downstream subscribers already see
                // the stored state.
                ThemeApp.getInstance().getPreferences().setRegistered(true);
                ThemeApp.getInstance().getPreferences().setEmail(email);
                emitter.onSuccess(obj);
            } else {
                emitter.tryOnError(new Exception("register result " + obj.getResult() + ": " + obj.getMsg()));
            }
        }, it -> {
            ThemeApp.getInstance().getPreferences().setRegistered(false);
            it.printStackTrace();
            CrashReporter.getInstance().recordException(it);
            emitter.onError(it);
        })).ignoreElement();
    }
}
