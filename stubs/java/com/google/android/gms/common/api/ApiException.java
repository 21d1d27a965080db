// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
