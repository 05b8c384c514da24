/*
 * Names the int values for the video mode. Lint checks its users, and nothing of it remains at run
 * time.
 */
package com.talratra.guang.pack.view.banner_render;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How BannerImageLoader sizes a native ad's video view: 0 sets the height from the image style,
 * 1 keeps the media's aspect ratio once laid out.
 */
@IntDef({VideoMode.BY_STYLE, VideoMode.KEEP_ASPECT})
@Retention(RetentionPolicy.SOURCE)
public @interface VideoMode {
    int BY_STYLE = 0;
    int KEEP_ASPECT = 1;
}
