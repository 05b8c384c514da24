/*
 * Builds a one-item Ads debug menu; tapping the item asks the ad preloader singleton to preload
 * everything.
 */
package com.syvetor.main.debug;

import android.app.Activity;

import com.talratra.guang.debugtools.model.DebugModel;

import unnamed.AdPreloader;

/**
 * Debug page for ads: loads every configured ad position now.
 */
public class DebugCreateJumpAd {

    public DebugModel getDebugModel(Activity activity) {
        return DebugModel.newDebugModel(activity, "Ads")
                .appendItem("preload all positions", () -> AdPreloader.getInstance().preloadAll());
    }
}
