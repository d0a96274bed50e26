/*
 * The bill server's reply, with Result and Message readable but no setters, so only
 * reflection-based deserialization fills them; an absent Result reads as 0.
 */
package com.rentetor.sdk.bean;

/**
 * Bill服务器对订单的回复，Result为0表示成功
 */
public class PayModel {
    private int Result;
    private String Message;

    public int getResult() {
        return Result;
    }

    public String getMessage() {
        return Message;
    }

    @Override
    public String toString() {
        return "PayModel [Result=" + Result + ", Message=" + Message + "]";
    }
}
