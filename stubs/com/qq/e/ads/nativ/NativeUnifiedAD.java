// Stand-in for the GDT ad SDK's NativeUnifiedAD: loadData(n) answers onADLoaded with n image ads
// built from the placement id (unknown ids: onNoAD, see StandIn).
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final String token;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this(context, posId, listener, null);
    }

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener, String token) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void loadData(int count) {
        if (!StandIn.isKnown(posId)) {
            StandIn.post(() -> listener.onNoAD(StandIn.unknown(posId)));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeUnifiedADData(posId));
        }
        StandIn.post(() -> listener.onADLoaded(ads));
    }
}
