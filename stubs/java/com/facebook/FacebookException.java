// Stand-in for the Facebook login SDK, which can't be had here (sign-in service, not rebuilt).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
