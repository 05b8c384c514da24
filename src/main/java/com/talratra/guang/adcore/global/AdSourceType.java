/*
 * Kinds of ad source, with ERROR and OTHER beside the ad formats.
 */
package com.talratra.guang.adcore.global;

public enum AdSourceType { ERROR, OTHER, REWARD_VIDEO, FULL_VIDEO, FEED, INTERACTION, SPLASH, BANNER, NOTIFICATION }
