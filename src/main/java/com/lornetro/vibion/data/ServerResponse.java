/*
 * Gson target for a server reply: a list of result items, empty until set, of which callers read
 * the first.
 */
package com.lornetro.vibion.data;

import java.util.ArrayList;
import java.util.List;

public class ServerResponse {

    private List<ServerResponseItem> response = new ArrayList<>();

    public List<ServerResponseItem> getResponse() {
        return response;
    }

    public void setResponse(List<ServerResponseItem> response) {
        this.response = response;
    }

}
