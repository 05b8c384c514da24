/*
 * Static helpers for the status bar. They switch the light-icon flag, make the bar translucent or
 * tinted by API level, and resize, pad or shift views by the bar's height. From Lollipop on, the
 * window's own status-bar colour is used; on KitKat, a StatusBarOverlay is shown or hidden
 * instead. The bar height is looked up once and kept in a static field, and the view helpers share
 * that value. Every public method returns early or does nothing when the activity is null.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏工具
 */
public class StatusBarUtils {
    
    /**
     * Holds 0 until the first successful lookup. Once positive it is never looked up again, even
     * if the bar size changes later.
     */
    private static int statusBarHeight;

    public static void setLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORing keeps the other visibility flags as they are; the clear method below masks out
            // only this one bit.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() 
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void clearLightStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() 
                    & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    public static boolean isLightStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        
        boolean isLight = false;
        // The flag exists only from API 23, so older devices always report false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isLight = (activity.getWindow().getDecorView().getSystemUiVisibility() 
                    & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return isLight;
    }

    public static void setStatusBarHeightToView(Activity activity, View view) {
        // Passing 0 makes the view exactly as tall as the status bar.
        addStatusBarHeightToView(activity, view, 0);
    }

    public static void addStatusBarHeightToView(Activity activity, View view, int viewHeight) {
        if (activity == null) {
            return;
        }
        try {
            int statusBarHeight = getStatusBarHeight(activity);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The bar height is added to the base height: 120 with a 72 px bar gives 192 px. A
            // null view or layout params throws inside the try and leaves the view unchanged.
            params.height = viewHeight + statusBarHeight;
            view.setLayoutParams(params);
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T extends ViewGroup.MarginLayoutParams> void setViewTopMargin(Activity activity, View v) {
        if (activity == null) {
            return;
        }
        try {
            int statusBarHeight = getStatusBarHeight(activity);
            // A ClassCastException for params that are not margin params is swallowed by the
            // catch.
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // The margin is written into the existing params object only, so it takes effect at
            // the view's next layout pass.
            vlp.topMargin = statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setStatusBarPaddingTop(Activity activity, View v) {
        if (activity == null) {
            return;
        }
        try {
            int statusBarHeight = getStatusBarHeight(activity);
            // The bar height replaces the existing top padding rather than adding to it; the other
            // three sides are kept.
            v.setPadding(
                    v.getPaddingLeft(),
                    statusBarHeight,
                    v.getPaddingRight(),
                    v.getPaddingBottom());
            v.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void setTranslucentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // setSystemUiVisibility replaces every flag, so a light-icon flag set earlier is
                // dropped here. Layout-fullscreen lets content draw under the bar.
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // The window has to draw system bar backgrounds for the transparent colour on the
                // next line to show.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // On KitKat there is no bar colour API, so the window goes translucent and the
                // overlay is hidden.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                try {
                    StatusBarOverlay statusBarOverlay = new StatusBarOverlay(activity);
                    statusBarOverlay.setStatusBarVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setStatusBarColor2(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the colour is set directly; whether it shows depends on the
                // window flags already set.
                activity.getWindow().setStatusBarColor(color);
            } else {
                try {
                    StatusBarOverlay statusBarOverlay = new StatusBarOverlay(activity);
                    statusBarOverlay.setStatusBarVisible(true);
                    statusBarOverlay.setBarColor(color);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setStatusBarStyle(
            Activity activity,
            boolean isLight,
            int realBarColor,
            int fakeBarColor) {
        if (activity == null) {
            return;
        }
        
        Window window = activity.getWindow();
        // Same window setup as setTranslucentStatusBar. realBarColor is used only on API 23 and
        // up, where dark icons are possible. On API 21–22, isLight is ignored and fakeBarColor is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(realBarColor);
                if(isLight) {
                    // This must come after setSystemUiVisibility, which just cleared every flag.
                    // That is also why nothing is needed when isLight is false.
                    setLightStatusBar(activity);
                }
            } else {
                window.setStatusBarColor(fakeBarColor);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            try {
                StatusBarOverlay statusBarOverlay = new StatusBarOverlay(activity);
                statusBarOverlay.setStatusBarVisible(true);
                statusBarOverlay.setBarColor(fakeBarColor);
            } catch (Exception ignore) {
            }
        }
    }

    public static void setContentTopMargin(Activity activity) {
        if (activity == null) {
            return;
        }
        // This assumes android.R.id.content is a FrameLayout, so its first child's params cast to
        // FrameLayout params.
        int statusBarHeight = getStatusBarHeight(activity);
        View view = activity.findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            View contentView = ((ViewGroup) view).getChildAt(0);
            if (contentView != null) {
                //获取FrameLayout的布局参数
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                // The margin is set to the bar height, not added, so calling this twice does not
                // stack.
                lp.topMargin = statusBarHeight;
                contentView.setLayoutParams(lp);
            }
        }
    }

    public static void resetContentTopMargin(Activity activity) {
        if (activity == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        View view = activity.findViewById(android.R.id.content);
        if (view instanceof ViewGroup) {
            View contentView = ((ViewGroup) view).getChildAt(0);
            if (contentView != null) {
                //获取FrameLayout的布局参数
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                if (lp == null) {
                    return;
                }
                int topMargin = lp.topMargin;
                // The bar height is subtracted only when the margin holds it: 72 becomes 0 with a
                // 72 px bar, while 40 stays 40, so the margin never goes negative.
                if (topMargin >= statusBarHeight) {
                    lp.topMargin = topMargin - statusBarHeight;
                    contentView.setLayoutParams(lp);
                }
            }
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // If the activity is null and nothing is cached, the load returns at once and 0 is
        // returned.
        if (statusBarHeight <= 0) {
            loadStatusBarHeight(activity);
        }
        return statusBarHeight;
    }


    public static void loadStatusBarHeight(Activity activity) {
        if (activity == null) {
            return;
        }
        
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The visible frame's top equals the bar height only once the window is laid out and
            // not drawing under the bar. Otherwise it reads 0 and the resource lookup is used.
            statusBarHeight = frame.top;
            if (statusBarHeight <= 0) {
                Resources resources = activity.getResources();
                int resourceId = resources
                        .getIdentifier(
                                StringDecoder.decode(new byte[]{}, new byte[]{}), 
                                StringDecoder.decode(new byte[]{}, new byte[]{}), 
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                // If getIdentifier finds nothing it returns 0, and getDimensionPixelSize then
                // throws. Only callers that wrap this in a try absorb that.
                statusBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
    }

}
