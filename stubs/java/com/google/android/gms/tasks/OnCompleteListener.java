// Stand-in for Google sign-in (Play services), which can't be had here (sign-in service, not rebuilt).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
