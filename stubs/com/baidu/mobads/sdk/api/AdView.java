// Stand-in for the Baidu mobads SDK's AdView (banner view): a plain FrameLayout.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
