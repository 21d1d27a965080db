// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
}
