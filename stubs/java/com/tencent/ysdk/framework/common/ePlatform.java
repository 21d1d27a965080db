// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ(1), WX(2);

    public final int val;

    ePlatform(int val) {
        this.val = val;
    }
}
