/*
 * LOGIN_STYLE has a single constant, WEIXIN, so every II1i call passes that style.
 */
package com.syvetor.basis.componentprovider.account.other;

/** 第三方登录的回调：以哪种方式登录成功，或失败 */
public interface LoginCallback {

    enum LOGIN_STYLE {
        WEIXIN
    }

    /** 以 style 登录成功 */
    void II1i(LOGIN_STYLE style);

    void onError();
}
