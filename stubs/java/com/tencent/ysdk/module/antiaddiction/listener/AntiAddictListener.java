// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    void onLoginLimitNotify(AntiAddictRet ret);

    void onTimeLimitNotify(AntiAddictRet ret);
}
