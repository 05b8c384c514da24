/*
 * A plain frame layout that hands out its first child as the media view, or falls back to itself
 * when it has no children.
 */
package com.talratra.guang.pack.view.media;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A container holding a native ad's media (video) view; BannerImageLoader measures that view to keep
 * its aspect ratio.
 */
public class MediaViewLayout extends FrameLayout {

    public MediaViewLayout(Context context) {
        super(context);
    }

    /** the media view: the first child, or this layout when it holds none */
    public View getMediaView() {
        return getChildCount() > 0 ? getChildAt(0) : this;
    }
}
