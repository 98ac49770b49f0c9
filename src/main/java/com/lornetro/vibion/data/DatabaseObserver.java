package com.lornetro.vibion.data;

import retrofit2.HttpException;

import app.crash.CrashReporter;

import io.reactivex.functions.Consumer;

public class DatabaseObserver {
    private static final String TAG = "DatabaseObserver";

    /**
     * Shared error handler that prints each throwable's stack trace and then passes it to
     * CrashReporter.recordException.
     */
    public static Consumer<Throwable> getErrorSubscriber(){
        return throwable -> {
            // Only HttpException errors carry a response code, which is read through code().
            if (throwable instanceof HttpException){
                int errorCode = ((HttpException)throwable).code();
                StringBuilder sb = new StringBuilder();
                sb.append("response: ");
                sb.append(Integer.toString(errorCode));
            }
            throwable.printStackTrace();
            CrashReporter.getInstance().recordException(throwable);
        };
    }
}
