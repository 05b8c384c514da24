/*
 * Static helpers that ignore null views: they change a view's visibility, detach it from its
 * parent, and react when a container leaves the window.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewHelper {

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            // GONE also gives up the view's layout space, unlike INVISIBLE.
            view.setVisibility(View.GONE);
        }
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only ViewGroup parents are handled; a view with no parent is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    // The countdown text goes away once the countdown is over.
    public static void onCountdownFinished(View countdownView) {
        hideView(countdownView);
    }

    // Runs onDetached once the container that holds the view leaves the window.
    public static void getContainer(ViewGroup container, View view, Runnable onDetached) {
        // If any argument is null, no listener is registered and nothing happens.
        if (container == null || view == null || onDetached == null) {
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The listener removes itself before running, so onDetached runs at most once per
                // call, even if the container is attached and detached again.
                v.removeOnAttachStateChangeListener(this);
                onDetached.run();
            }
        });
    }
}
