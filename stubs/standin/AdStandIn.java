// Stand-in helper shared by the ad SDK stand-ins (CSJ, GDT, Kuaishou, Baidu; not an SDK type):
// each network's StandIn extends it. It says whether a placement id written as text is known
// (a decimal number above zero: digits only, not all zeros), posts answers to the main thread
// and runs steps once a view the app draws an ad in is attached to a window.
package standin;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdStandIn {

    protected AdStandIn() {
    }

    public static boolean isKnown(String id) {
        return id != null && id.matches("[0-9]+") && !id.matches("0+");
    }

    public static void post(Runnable... steps) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable step : steps) {
            handler.post(step);
        }
    }

    public static void whenAttached(View view, Runnable... steps) {
        if (view.isAttachedToWindow()) {
            post(steps);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(steps);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
