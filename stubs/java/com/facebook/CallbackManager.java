// Stand-in for the Facebook login SDK, which can't be had here (sign-in service, not rebuilt).
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    /** Hands a result to the callback registered for its request code; false when there is none. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
