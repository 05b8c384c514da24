/*
 * Holds one privacy text entry in public fields filled from JSON.
 */
package com.talratra.guang.pack.bean;

/**
 * One entry of the privacy texts list (assets JSON): the category it applies to, the category
 * shown, and its content.
 */
public class PrivacyConfigBean {
    public String categoryIn;
    public String categoryOut;
    public String content;
}
