/*
 * Records where each gesture starts, then lets the touch reach the wrapped content unchanged.
 */
package com.talratra.guang.adcore.ad.loader.manager;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.AdLifecycleManager;

/**
 * The layer AdLifecycleManager puts between an activity's window and its content: it passes every
 * touch on and tells AdLifecycleManager where each touch went down (isTapDetected).
 */
public class ProxyAdFrameLayout extends FrameLayout {

    public ProxyAdFrameLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action ignores the pointer index, and later fingers arrive as
        // ACTION_POINTER_DOWN, so only a gesture's first finger is recorded, in raw screen
        // coordinates.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            AdLifecycleManager.getInstance().recordTouch(ev.getRawX(), ev.getRawY());
        }
        // Returning super's result keeps the children's handling and the return value exactly as
        // they would be without this layer.
        return super.dispatchTouchEvent(ev);
    }
}
