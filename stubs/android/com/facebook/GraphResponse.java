// Stand-in for the Facebook SDK's GraphResponse: only the error (null means success).
package com.facebook;

public class GraphResponse {
    private final String error;

    public GraphResponse(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
