/*
 * A plain enum with no data; ERROR and OTHER sit beside the concrete ad formats.
 */
package com.syvetor.basis.componentprovider.syh.bean;

/** The kind of a slot's ad as the host sees it (one for each of the ad core's AdSourceType). */
public enum AInfoAdSourceType {
    ERROR, OTHER, REWARD_VIDEO, FULL_VIDEO, FEED, INTERACTION, SPLASH, BANNER, NOTIFICATION
}
