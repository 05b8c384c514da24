/*
 * Names the int values for the image style, checked only by lint because the annotation is kept in
 * source alone.
 */
package com.talratra.guang.pack.view.banner_render;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How BannerImageLoader fits a native ad's image: 1 is the default style (a tall image in a wide
 * container is cropped to fill), 2 fits the image inside the container.
 */
@IntDef({ImageStyle.DEFAULT, ImageStyle.FIT})
@Retention(RetentionPolicy.SOURCE)
public @interface ImageStyle {
    int DEFAULT = 1;
    int FIT = 2;
}
