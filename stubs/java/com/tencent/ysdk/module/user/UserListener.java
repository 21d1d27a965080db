// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.module.user;

public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
