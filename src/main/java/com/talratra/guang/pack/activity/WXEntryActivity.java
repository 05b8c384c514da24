/*
 * Holds one shared static field; the private constructor prevents instances.
 */
package com.talratra.guang.pack.activity;

/**
 * 微信回答的来源标记：发起微信登录时记下请求来源（tempFrom），微信的回答送到应用的
 * wxapi.WXEntryActivity 后，以它交给 SDK 的微信模块分发。
 */
public class WXEntryActivity {

    public static int tempFrom;

    private WXEntryActivity() {
    }
}
