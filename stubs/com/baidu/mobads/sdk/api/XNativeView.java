// Stand-in for the Baidu mobads SDK's XNativeView: the video view of a feed ad, a plain
// FrameLayout here (stand-in ads carry no video, so render() draws nothing).
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class XNativeView extends FrameLayout {

    private boolean showProgress;
    private int progressBarColor;
    private int progressBackgroundColor;
    private int progressHeightInDp;
    private NativeResponse nativeItem;

    public XNativeView(Context context) {
        super(context);
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setProgressBarColor(int color) {
        this.progressBarColor = color;
    }

    public void setProgressBackgroundColor(int color) {
        this.progressBackgroundColor = color;
    }

    public void setProgressHeightInDp(int height) {
        this.progressHeightInDp = height;
    }

    public void setNativeItem(NativeResponse nativeItem) {
        this.nativeItem = nativeItem;
    }

    public void render() {
    }
}
