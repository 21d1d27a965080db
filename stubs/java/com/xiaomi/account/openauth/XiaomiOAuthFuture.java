// Stand-in for the Xiaomi OAuth SDK, which can't be had here (sign-in service, not rebuilt).
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;

public interface XiaomiOAuthFuture<V> {
    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
