// Stand-in for the GDT ad SDK's MediaView (video area of a native ad): a plain FrameLayout.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
