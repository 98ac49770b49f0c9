package com.lornetro.vibion.data;

import bb.u_2;

import g5.h_2;

import p8.c_2;

public class DatabaseObserver {
    private static final String TAG = "DatabaseObserver";

    /**
     * Shared error handler that prints each throwable's stack trace and then passes it to
     * h_2.b().e().
     */
    public static c_2 getErrorSubscriber(){
        return throwable -> {
            // Only u_2 errors carry a response code, which is read through a().
            if (throwable instanceof u_2){
                int errorCode = ((u_2)throwable).a();
                StringBuilder sb = new StringBuilder();
                sb.append("response: ");
                sb.append(Integer.toString(errorCode));
            }
            ((Throwable) throwable).printStackTrace();
            h_2.b().e((Throwable)throwable);
        };
    }
}
