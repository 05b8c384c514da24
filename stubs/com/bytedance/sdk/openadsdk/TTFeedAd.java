// Stand-in for the CSJ ad SDK's TTFeedAd: a TTNativeAd loaded as a feed ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {

    TTFeedAd(Context context, String codeId) {
        super(context, codeId);
    }
}
