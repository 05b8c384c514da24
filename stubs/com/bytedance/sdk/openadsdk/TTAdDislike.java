// Stand-in for the CSJ ad SDK's TTAdDislike: the callback of the "not interested" menu (the
// stand-in never opens it).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
