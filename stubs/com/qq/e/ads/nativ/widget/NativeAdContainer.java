// Stand-in for the GDT ad SDK's NativeAdContainer (the view a native ad is bound to): a plain FrameLayout.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {

    public NativeAdContainer(Context context) {
        super(context);
    }
}
