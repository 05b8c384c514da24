// Stand-in for the CSJ ad SDK's TTDrawFeedAd: a feed ad for vertical video lists whose ad view is
// a plain FrameLayout.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class TTDrawFeedAd extends TTFeedAd {

    private FrameLayout adView;
    private boolean canInterruptVideoPlay;
    private Activity downloadActivity;

    TTDrawFeedAd(Context context, String codeId) {
        super(context, codeId);
    }

    @Override
    public View getAdView() {
        if (adView == null) {
            adView = new FrameLayout(context);
        }
        return adView;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        canInterruptVideoPlay = canInterrupt;
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }
}
