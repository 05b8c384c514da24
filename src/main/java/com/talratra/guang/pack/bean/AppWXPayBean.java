/*
 * Holds WeChat pay parameters as public String fields, filled from the server's order response.
 */
package com.talratra.guang.pack.bean;

/** 微信支付参数（服务端下单返回，fastjson 读） */
public class AppWXPayBean {
    public String appid;
    public String partnerId;
    public String prepayId;
    public String replacePackage;
    public String nonceStr;
    public String timestamp;
    public String sign;
}
