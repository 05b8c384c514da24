/*
 * Holds the two Alipay identifiers from one authorization as public, mutable fields that the
 * constructor sets together.
 */
package com.syvetor.basis.componentprovider.account.alipay;

/** 支付宝授权的结果：支付宝的 open id 与用户 id */
public class AlipayAuthBean {

    public String aliOpenId;
    public String aliUserId;

    public AlipayAuthBean(String aliOpenId, String aliUserId) {
        this.aliOpenId = aliOpenId;
        this.aliUserId = aliUserId;
    }
}
