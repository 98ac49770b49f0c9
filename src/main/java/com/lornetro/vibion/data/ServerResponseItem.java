/*
 * One result entry from the server: a result code, where "1" means success and "0" failure, plus a
 * message; setSuccess stores any code string.
 */
package com.lornetro.vibion.data;

public class ServerResponseItem {

    public static final String FAIL = "0";
    public static final String SUCCESS = "1";

    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return message;
    }

    public void setSuccess(String result) {
        this.result = result;
    }

    public void setMsg(String message) {
        this.message = message;
    }
}
