// Stand-in for Tencent YSDK, which can't be had here (sign-in and pay service, not rebuilt).
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int flag;
    public int payState;

    @Override
    public String toString() {
        return "PayRet ret=" + ret + " flag=" + flag + " payState=" + payState;
    }
}
