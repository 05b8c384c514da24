/*
 * Attaches a LifecycleObserver to an activity's lifecycle and detaches it later. bind picks a
 * binder by activity type. A FragmentActivity is observed directly, while any other activity gets
 * a headless fragment, found or added under a fixed tag, whose lifecycle is observed. The returned
 * binder must be kept and passed to unbind with the same observer.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.talratra.guang.adcore.ad.lifecycle.AutoUnregisterLifeObserver;
import com.talratra.guang.adcore.ad.lifecycle.LifecycleFragment;

public class LifecycleBinding {
    /**
     * Returns the binder so the caller can pass it to unbind later.
     */
    public static LifecycleBinding.LifecycleBinder bind(Activity activity, LifecycleObserver observer) {
        LifecycleBinding.LifecycleBinder binder = null;
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity)activity;
            binder = new LifecycleBinding.FragmentActivityBinder(fragmentActivity);
        } else {
            binder = new LifecycleBinding.ActivityBinder(activity);
        }

        binder.bind(observer);
        return binder;
    }

    /**
     * A null binder, for example one never obtained, is ignored.
     */
    public static void unbind(LifecycleBinding.LifecycleBinder binder, LifecycleObserver observer) {
        if (binder != null) {
            binder.unbind(observer);
        }

    }

    /**
     * Binds observers to a headless lifecycle fragment attached to a plain activity.
     */
    public static final class ActivityBinder implements LifecycleBinding.LifecycleBinder {
        /**
         * One tag per activity, so every ActivityBinder on the same activity shares one fragment
         * and its lifecycle.
         */
        private static final String FRAGMENT_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
        private final Activity activity;

        public ActivityBinder(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void unbind(LifecycleObserver observer) {
            // When no fragment carries the tag, there is nothing to remove from and the call does
            // nothing.
            Fragment lifecycleFragment = this.activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (lifecycleFragment != null) {
                // The fragment found under the tag must implement LifecycleOwner, or this cast
                // throws.
                Lifecycle lifecycle = ((LifecycleOwner)lifecycleFragment).getLifecycle();
                lifecycle.removeObserver(observer);
            }

        }

        @Override
        public void bind(LifecycleObserver observer) {
            FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
            FragmentManager fragmentManager = this.activity.getFragmentManager();
            Fragment lifecycleFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            // Reusing an existing tagged fragment avoids stacking a second headless fragment for
            // each bind.
            if (lifecycleFragment == null) {
                lifecycleFragment = new LifecycleFragment();
                fragmentTransaction.add(lifecycleFragment, FRAGMENT_TAG);
                // commitAllowingStateLoss lets the add go through even after the activity has
                // saved its state; the commit runs asynchronously, so the fragment may not be
                // findable by tag right away.
                fragmentTransaction.commitAllowingStateLoss();
            }

            Lifecycle lifecycle = ((LifecycleOwner)lifecycleFragment).getLifecycle();
            // The observer is handed the lifecycle before addObserver, which can deliver state
            // events immediately.
            if (observer instanceof AutoUnregisterLifeObserver) {
                ((AutoUnregisterLifeObserver)observer).setLifecycle(lifecycle);
            }

            lifecycle.addObserver(observer);
        }
    }

    public static final class FragmentActivityBinder implements LifecycleBinding.LifecycleBinder {
        private final FragmentActivity activity;

        public FragmentActivityBinder(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public void unbind(LifecycleObserver observer) {
            // Removal works on the activity's own lifecycle, matching where bind added the
            // observer.
            Lifecycle lifecycle = this.activity.getLifecycle();
            lifecycle.removeObserver(observer);
        }

        @Override
        public void bind(LifecycleObserver observer) {
            Lifecycle lifecycle = this.activity.getLifecycle();
            lifecycle.addObserver(observer);
        }
    }

    public interface LifecycleBinder {
        void unbind(LifecycleObserver observer);

        void bind(LifecycleObserver observer);
    }
}
