// Stand-in for the Xiaomi OAuth SDK, which can't be had here (sign-in service, not rebuilt).
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
