// Stand-in for the GDT ad SDK's NativeExpressAD (template feed ads): loadAD(n) answers onADLoaded
// with n template views built from the placement id (unknown ids: onNoAD, see StandIn).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;
    private final String token;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this(context, size, posId, listener, null);
    }

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener,
                           String token) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    /**
     * The requested size is never applied to the views, unlike the real SDK, which renders
     * templates at that size.
     */
    public void loadAD(int count) {
        if (!StandIn.isKnown(posId)) {
            StandIn.post(() -> listener.onNoAD(StandIn.unknown(posId)));
            return;
        }
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(new NativeExpressADView(context, listener));
        }
        StandIn.post(() -> listener.onADLoaded(views));
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
