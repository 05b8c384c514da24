/*
 * Names content networks; BAIDU is its only constant.
 */
package com.talratra.guang.content.base;

/**
 * Which content network a feed item comes from.
 */
public enum ContentType {
    BAIDU
}
