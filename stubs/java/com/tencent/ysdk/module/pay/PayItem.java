// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.module.pay;

public class PayItem {
    public String id = "";
}
