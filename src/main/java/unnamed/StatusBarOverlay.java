package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout.LayoutParams;

import java.lang.reflect.Method;

public class StatusBarOverlay {

    private static String navBarOverride;

    static {
        // Resolved once through reflection; consulted by hasNavigationBar()
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            try {
                Class<?> targetClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Method targetMethod = targetClass.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class<?>[]{String.class});
                targetMethod.setAccessible(true);
                navBarOverride = (String) targetMethod.invoke(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (Throwable ignored) {
                navBarOverride = null;
            }
        }
    }

    private final StatusBarConfig config;
    public static final int SHADOW_COLOR = 0x99000000;
    private boolean statusBarTranslucent;
    private boolean navBarTranslucent;
    private boolean navBarVisible;
    private boolean statusBarVisible;

    private View navBarView;
    private View statusBarView;

    public static String getNavBarOverride() {
        return navBarOverride;
    }

    @TargetApi(VERSION_CODES.KITKAT)
    public StatusBarOverlay(Activity activity) {

        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT) {
            final int[] attrs = new int[]
                    {android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation};
            TypedArray a = activity.obtainStyledAttributes(attrs);
            try {
                statusBarTranslucent = a.getBoolean(0, false);
                navBarTranslucent = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if ((winParams.flags & bits) != 0) {
                statusBarTranslucent = true;
            }
            final int navBits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & navBits) != 0) {
                navBarTranslucent = true;
            }
        }
        config = new StatusBarConfig(activity, statusBarTranslucent, navBarTranslucent);

        if (!config.isNavBarPresent())
            navBarTranslucent = false;
        if (statusBarTranslucent)
            addStatusBarView(activity, decorView);
        if (navBarTranslucent)
            addNavBarView(activity, decorView);
    }

    private void addStatusBarView(Context context, ViewGroup decorView) {
        statusBarView = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        if (navBarTranslucent && !config.isTablet()) {
            params.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(SHADOW_COLOR);
        statusBarView.setVisibility(View.GONE);
        decorView.addView(statusBarView);
    }

    private void addNavBarView(Context context, ViewGroup decorView) {
        navBarView = new View(context);
        LayoutParams params;
        if (config.isTablet()) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            params.gravity = Gravity.BOTTOM;
        } else {
            params = new LayoutParams(config.getNavBarWidth(), LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(params);
        navBarView.setBackgroundColor(SHADOW_COLOR);
        navBarView.setVisibility(View.GONE);
        decorView.addView(navBarView);
    }

    /**
     * Apply the given tint color to all bars.
     *
     * @param tintColor the color
     */
    public void setBarColor(int tintColor) {
        setStatusBarColor(tintColor);
        setNavBarColor(tintColor);

    }

    public void setBarDrawable(Drawable drawable) {
        setStatusBarDrawable(drawable);
        setNavBarDrawable(drawable);
    }

    public void setBarAlpha(float alpha) {
        setStatusBarAlpha(alpha);
        setNavBarAlpha(alpha);
    }

    public void setBarResource(int resId) {
        setStatusBarResource(resId);
        setNavBarResource(resId);
    }

    /**
     * Apply the given tint color to status bar.
     *
     * @param tintColor the color
     */
    public void setStatusBarColor(int tintColor) {
        if (statusBarTranslucent) {
            statusBarView.setBackgroundColor(tintColor);
        }
    }

    /**
     * Apply the given tint drawable to status bar.
     *
     * @param tintDrawable the drawable
     */
    public void setStatusBarDrawable(Drawable tintDrawable) {
        if (statusBarTranslucent) {
            statusBarView.setBackgroundDrawable(tintDrawable);
        }
    }

    /**
     * Apply the given tint alpha to status bar.
     */
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void setStatusBarAlpha(float alpha) {
        if (statusBarTranslucent && VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            statusBarView.setAlpha(alpha);
        }
    }

    /**
     * Apply the given tint resource to status bar.
     *
     * @param resId the resource
     */
    public void setStatusBarResource(int resId) {
        if (statusBarTranslucent) {
            statusBarView.setBackgroundResource(resId);
        }
    }

    /**
     * Apply the given tint color to navigation bar.
     *
     * @param tintColor the color
     */
    public void setNavBarColor(int tintColor) {
        if (navBarTranslucent) {
            navBarView.setBackgroundColor(tintColor);
        }
    }

    /**
     * Apply the given tint drawable to navigation bar.
     *
     * @param tintDrawable the drawable
     */
    public void setNavBarDrawable(Drawable tintDrawable) {
        if (navBarTranslucent) {
            navBarView.setBackgroundDrawable(tintDrawable);
        }
    }

    /**
     * Apply the given tint alpha to navigation bar.
     */
    @TargetApi(VERSION_CODES.HONEYCOMB)
    public void setNavBarAlpha(float alpha) {
        if (navBarTranslucent && VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            navBarView.setAlpha(alpha);
        }
    }

    /**
     * Apply the given tint resource to navigation bar.
     *
     * @param resId the resource
     */
    public void setNavBarResource(int resId) {
        if (navBarTranslucent) {
            navBarView.setBackgroundResource(resId);
        }
    }

    public void setStatusBarVisible(boolean visible) {
        statusBarVisible = visible;
        if (statusBarTranslucent) {
            statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavBarVisible(boolean visible) {
        navBarVisible = visible;
        if (navBarTranslucent) {
            navBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isStatusBarVisible() {
        return statusBarVisible;
    }

    public boolean isNavBarVisible() {
        return navBarVisible;
    }

    /**
     * Get the system bar configuration.
     *
     * @return the StatusBarConfig instance that contains current platform system bar configuration.
     */
    public StatusBarConfig getConfig() {
        return config;
    }


    public static class StatusBarConfig {

        private static final String statusBarHeightRes = StringDecoder.decode(new byte[]{}, new byte[]{});
        private static final String navBarHeightRes = StringDecoder.decode(new byte[]{}, new byte[]{});
        private static final String navBarHeightLandRes = StringDecoder.decode(new byte[]{}, new byte[]{});
        private static final String navBarWidthRes = StringDecoder.decode(new byte[]{}, new byte[]{});
        private static final String showNavBarRes = StringDecoder.decode(new byte[]{}, new byte[]{});

        private final int statusBarHeight;
        private final int actionBarHeight;
        private final int navBarHeight;
        private final float smallestWidthDp;
        private final boolean isPortrait;
        private final boolean hasNavBar;
        private final int navBarWidth;
        private final boolean translucentStatus;
        private final boolean translucentNav;

        @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
        private int calcNavBarWidth(Context context) {
            Resources resources = context.getResources();
            return (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH && hasNavigationBar(context)) ?
                    getDimenPixelSize(resources, navBarWidthRes) : 0;
        }

        @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean hasNavigationBar(Context context) {

            Resources res = context.getResources();
            int resourceId = res.getIdentifier(showNavBarRes, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (resourceId != 0) {
                boolean hasNav = res.getBoolean(resourceId);
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(StatusBarOverlay.getNavBarOverride())) {
                    hasNav = false;
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(StatusBarOverlay.getNavBarOverride())) {
                    hasNav = true;
                }
                // check override flag (see static block)
                return hasNav;
            } else { // fallback
                return !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
        }

        private int getDimenPixelSize(Resources resources, String resName) {
            int resourceId = resources.getIdentifier(resName, StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return (resourceId > 0) ? resources.getDimensionPixelSize(resourceId) : 0;
        }

        @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
        private int calcActionBarHeight(Context context) {
            int result = 0;
            if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Calculate ActionBar's height
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(
                        android.R.attr.actionBarSize, tv, true);
                result = TypedValue.complexToDimensionPixelSize(tv.data,
                        context.getResources().getDisplayMetrics());
            }

            return result;
        }

        @SuppressLint("NewApi")
        private float calcSmallestWidthDp(Activity activity) {
            float widthDp;
            DisplayMetrics metrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            }
            float widthPixels = metrics.widthPixels;
            float density = metrics.density;
            widthDp = Math.min(widthPixels / density, metrics.heightPixels / density);

            return widthDp;
        }

        @TargetApi(VERSION_CODES.ICE_CREAM_SANDWICH)
        private int calcNavBarHeight(Context context) {
            Resources resources = context.getResources();
            return (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH && hasNavigationBar(context)) ?
                    getDimenPixelSize(resources, isPortrait ? navBarHeightRes : navBarHeightLandRes) : 0;
        }

        /**
         * Whether the navigation bar has a non-zero height.
         */
        public boolean isNavBarPresent() {
            return hasNavBar;
        }

        /**
         * Get the size of the system status bar.
         */
        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        /**
         * Get the size of the ActionBar.
         */
        public int getActionBarHeight() {
            return actionBarHeight;
        }

        /**
         * Get the layout inset for any system UI that appears at the top of the
         * screen.
         *
         * @param withActionBar true to include ActionBar height in the inset; false otherwise.
         * @return The layout inset in pixels: the status bar height if translucent status is enabled,
         * plus the ActionBar height if requested.
         */
        public int getTopPadding(boolean withActionBar) {
            int inset = 0;
            if (translucentStatus) {
                inset += statusBarHeight;
            }
            if (withActionBar) {
                inset += actionBarHeight;
            }

            return inset;
        }

        /**
         * Get the height of the navigation bar.
         */
        public int getNavBarHeight() {
            return navBarHeight;
        }

        /**
         * Get the width of the navigation bar.
         */
        public int getNavBarWidth() {
            return navBarWidth;
        }

        /**
         * Get the layout inset for any system UI that appears at the bottom of the
         * screen.
         *
         * @return The layout inset in pixels. If translucent navigation bar is not enabled,
         * or translucent navigation is enabled but not a tablet, this is 0,
         * otherwise the navigation bar height is returned.
         */
        public int getNavBarPaddingBottom() {
            return (translucentNav && isTablet()) ? navBarHeight : 0;
        }

        /**
         * Get the layout inset for any system UI that appears at the right of the
         * screen.
         *
         * @return The layout inset in pixels. If translucent navigation bar is not enabled,
         * or translucent navigation is enabled but is a tablet, this is 0,
         * otherwise the navigation bar width is returned.
         */
        public int getNavBarPaddingRight() {
            return (translucentNav && !isTablet()) ? navBarWidth : 0;
        }

        /**
         * True if the smallest screen width is 600dp or greater, or the device is in portrait.
         */
        public boolean isTablet() {
            return smallestWidthDp >= 600 || isPortrait;
        }

        private StatusBarConfig(Activity activity, boolean translucentStatusBar, boolean traslucentNavBar) {
            Resources res = activity.getResources();
            isPortrait = res.getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            smallestWidthDp = calcSmallestWidthDp(activity);
            statusBarHeight = getDimenPixelSize(res, StringDecoder.decode(new byte[]{}, new byte[]{}));
            actionBarHeight = calcActionBarHeight(activity);
            navBarHeight = calcNavBarHeight(activity);
            navBarWidth = calcNavBarWidth(activity);
            hasNavBar = navBarHeight > 0;
            this.translucentStatus = translucentStatusBar;
            this.translucentNav = traslucentNavBar;
        }
    }
}
