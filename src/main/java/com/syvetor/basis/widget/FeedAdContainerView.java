/*
 * An overlay FrameLayout that keeps feed ad containers as children and positions them with
 * translations instead of layout margins. Callers add a container once, then call updateAdView
 * whenever its position, visibility or opacity changes.
 */
package com.syvetor.basis.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A layer over a web page that holds the page's feed ads (FeedAdLoader): each ad's container is added
 * with {@link #addAdView}, then placed at the position the page reports and shown or hidden.
 */
public class FeedAdContainerView extends FrameLayout {

    public FeedAdContainerView(Context context) {
        super(context);
    }

    public FeedAdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** adds an ad's container, the given width wide (0 or less: as wide as this layer) */
    public void addAdView(int width, ViewGroup container) {
        if (container == null) {
            return;
        }
        // A container attached elsewhere is detached first; one already in this layer keeps its
        // place and its first layout params, so a new width is ignored.
        if (container.getParent() instanceof ViewGroup && container.getParent() != this) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        if (container.getParent() == null) {
            // Width 0 or less becomes MATCH_PARENT, and the height always wraps the ad; children
            // start at the top-left, so the translation from updateAdView is the ad's offset from
            // this layer's origin.
            LayoutParams lp = new LayoutParams(width <= 0 ? LayoutParams.MATCH_PARENT : width, LayoutParams.WRAP_CONTENT);
            addView(container, lp);
        }
    }

    public void setAdVisible(ViewGroup container, boolean visible) {
        if (container != null) {
            // INVISIBLE, not GONE, keeps the container measured and laid out while it is hidden.
            container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** places an ad's container at (x, y) in this layer; an ad that is not opaque is drawn half transparent */
    public void updateAdView(ViewGroup container, int x, int y, boolean visible, boolean opaque) {
        if (container == null) {
            return;
        }
        container.setTranslationX(x);
        container.setTranslationY(y);
        container.setAlpha(opaque ? 1f : 0.5f);
        setAdVisible(container, visible);
    }
}
