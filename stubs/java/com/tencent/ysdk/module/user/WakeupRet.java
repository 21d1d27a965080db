// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public String msg = "";
    public int platform;
}
