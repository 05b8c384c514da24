/*
 * Sorts each feed item into one of three kinds.
 */
package com.talratra.guang.content.base.info;

/**
 * What a content feed item is: an article, a video, or an ad placed in the feed.
 */
public enum InfoType {
    NEWS,
    VIDEO,
    AD
}
