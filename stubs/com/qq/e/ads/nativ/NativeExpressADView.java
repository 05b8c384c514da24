// Stand-in for the GDT ad SDK's NativeExpressADView: a plain FrameLayout; render() answers
// onRenderSuccess; exposure and click fire once the rendered view is attached to a window.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.util.StandIn;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Always reports success without drawing anything, whereas the real SDK renders the template
     * into this view.
     */
    public void render() {
        StandIn.post(() -> listener.onRenderSuccess(this));
        StandIn.whenAttached(this, () -> listener.onADExposure(this), () -> listener.onADClicked(this));
    }

    public int getECPM() {
        return StandIn.NO_PRICE;
    }

    public String getECPMLevel() {
        return null;
    }

    public Map<String, Object> getExtraInfo() {
        return new HashMap<>();
    }

    public void sendWinNotification(int price) {
    }

    public void sendLossNotification(int price, int reason, String adnId) {
    }

    public void destroy() {
    }
}
