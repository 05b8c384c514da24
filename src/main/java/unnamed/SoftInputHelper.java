/*
 * Measures the soft keyboard height by comparing a window's visible display frame with its full
 * height, and notifies a listener when that height changes. getSoftInputHeight writes two static
 * fields that every window and call share: the full height, and the leftover gap seen while the
 * keyboard was hidden, which later readings subtract. attachSoftInputListener registers a global
 * layout listener on the content view and stores it there as a tag. detachSoftInputListener finds
 * the listener through that tag, so it only acts on a window that was attached earlier.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;

/**
 * 软键盘工具类：监听软键盘的显示、隐藏状态以及键盘高度
 * 提供工具方法用于判断软键盘当前状态
 *
 */
public final class SoftInputHelper {

    // 保存全局布局监听器所用的 View 标签 key（用于后续移除监听）
    private static final int LISTENER_TAG_KEY = -8;
    // 键盘隐藏时记录的高度偏差（用于修正键盘高度）
    private static int lastSoftInputHeight = 0;
    // 全屏高度（用于计算软键盘高度）
    private static int fullScreenHeight = 0;

    /**
     * Always throws, so the class cannot be instantiated, not even through reflection.
     */
    private SoftInputHelper() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 获取软键盘当前高度（核心工具方法）
     *
     * @param window Activity的Window对象（用于获取根视图）
     * @return 软键盘高度（>0：显示，0：隐藏）
     */
    public static int getSoftInputHeight(@NonNull Window window) {
        // 1. 获取Activity的根视图（包含整个屏幕内容的View）
        View rootView = window.getDecorView();

        // 2. 获取根View的可视区域矩形
        Rect visibleRect = new Rect();
        // The visible frame leaves out the area the keyboard covers, so its bottom moves up while
        // the keyboard is shown.
        rootView.getWindowVisibleDisplayFrame(visibleRect);
        // 每次调用都重新取全屏高度（旋转或换窗口后随之更新）
        fullScreenHeight = Math.max(rootView.getBottom(), visibleRect.bottom);

        // 3. 计算键盘高度：全屏高度 - 可视区域底部位置
        int softInputHeight = fullScreenHeight - visibleRect.bottom;

        // 4. 过滤系统固有偏差（状态栏+导航栏），小于该值视为键盘已隐藏
        int systemBarHeight = getStatusBarHeight() + getNavigationBarHeight();
        // Example: full height 2400 and system bars 80 + 130 = 210. When hidden, a visible bottom
        // of 2270 gives 130 ≤ 210, so 130 is stored and 0 is returned. When shown, a visible
        // bottom of 1500 gives 900, which is returned as 900 − 130 = 770.
        if (softInputHeight <= systemBarHeight) {
            lastSoftInputHeight = softInputHeight;
            return 0; // 键盘已隐藏
        }
        return softInputHeight - lastSoftInputHeight;
    }

    /**
     * 给Window添加软键盘状态监听（监听显示/隐藏和高度变化）
     *
     * @param window   Activity的Window对象
     * @param listener 键盘状态变化回调（显示/隐藏/高度更新）
     */
    public static void attachSoftInputListener(@NonNull final Window window, @NonNull final SoftInputListener listener) {
        // 若设置了 FLAG_LAYOUT_NO_LIMITS 标志，则将其清除
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            // The flag stays cleared after detaching, so the window remains changed for the rest
            // of its life.
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // 1. 获取根布局（用于监听全局布局变化）
        final FrameLayout contentView = window.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener update the captured value. Seeding it
        // with the current height means the first layout pass notifies nothing unless the height
        // has really changed.
        final int[] lastHeight = new int[]{getSoftInputHeight(window)};

        // 2. 创建全局布局监听器（键盘显示/隐藏会触发此回调）
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 每次布局变化时，重新计算键盘高度
                int currentHeight = getSoftInputHeight(window);
                // 高度变化时回调
                if (lastHeight[0] != currentHeight) {
                    // The listener is called only when the height changes, on the thread running
                    // the layout pass, and receives 0 when the keyboard hides.
                    listener.onSoftInputChanged(currentHeight);
                    lastHeight[0] = currentHeight;
                }
            }
        };
        // 3. 注册监听器
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // 4. 以标签保存监听器（用于后续移除）
        contentView.setTag(LISTENER_TAG_KEY, layoutListener);
    }

    /**
     * 移除Window的软键盘状态监听（避免内存泄漏）
     *
     * @param window Activity的Window对象
     */
    public static void detachSoftInputListener(@NonNull final Window window) {
        // Looks up the same content view that attach registered on; a window without one is
        // ignored.
        View rootView = window.findViewById(android.R.id.content);
        if (rootView == null) {
            return;
        }
        Object tag = rootView.getTag(LISTENER_TAG_KEY);
        // A window that was never attached has no tag, so the instanceof check fails and nothing
        // happens. The tag is left in place after removal.
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            // removeOnGlobalLayoutListener exists from API 16 onward, so on older versions the
            // listener stays registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
            }
        }
    }

    /**
     * 获取导航栏高度（过滤系统偏差用）
     */
    private static int getNavigationBarHeight() {
        Resources res = Utils.getApp().getResources();
        // getIdentifier resolves the resource by name at runtime and returns 0 when nothing
        // matches.
        int id = res.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        return res.getDimensionPixelSize(id);
    }

    /**
     * 获取状态栏高度（过滤系统偏差用）
     */
    private static int getStatusBarHeight() {
        Resources res = Utils.getApp().getResources();
        int id = res.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // An id of 0 means no such resource and is counted as a height of 0.
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 软键盘状态变化监听接口
     */
    public interface SoftInputListener {
        /**
         * 软键盘状态变化回调
         *
         * @param height 软键盘高度（>0：显示，0：隐藏）
         */
        void onSoftInputChanged(int height);
    }

    // 对外暴露的便捷方法

    /**
     * 判断当前Activity的软键盘是否显示（便捷方法）
     *
     * @param activity 目标Activity
     * @return true=显示，false=隐藏
     */
    public static boolean isSoftInputVisible(@NonNull final Activity activity) {
        // Each call also updates the shared static fields, so checking visibility affects later
        // height readings.
        return getSoftInputHeight(activity.getWindow()) > 0;
    }

    /**
     * Activity关联软键盘监听（便捷方法，省略Window参数）
     *
     * @param activity Target activity
     * @param listener Soft keyboard listener
     */
    public static void attachSoftInputListener(@NonNull final Activity activity, @NonNull final SoftInputListener listener) {
        attachSoftInputListener(activity.getWindow(), listener);
    }
}
