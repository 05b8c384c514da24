/*
 * Base class for an SDK plugin. Subclasses supply getName and onInit, and initialize runs onInit
 * and then reports to the optional ResultCallback. A volatile running flag is set by resume and
 * cleared by pause, so isRunning can be read from any thread. The other hooks return fixed
 * defaults for subclasses to override: no permission needed, priority 0, null description,
 * supported for every code and disabled for none.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractPlugin {
    public boolean enabled = true;
    /**
     * Starts false, so isRunning reports false until resume is first called.
     */
    private volatile boolean running;

    /**
     * @return 该 SDK 的名字
     */
    public abstract String getName();

    /**
     * 暂停
     */
    public void pause() {
        running = false;
    }

    /**
     * 初始化 SDK。
     *
     * @param context app 的 {@link Context}
     * @param config  应用相关配置
     */
    public abstract void onInit(Context context, AdConfig3 config);

    /**
     * If onInit throws, the exception propagates and the callback is skipped. Otherwise a non-null
     * callback always receives true as its first argument and a null message.
     */
    public void initialize(Context context, AdConfig3 config, ResultCallback callback) {
        onInit(context, config);
        if (callback != null) {
            callback.onResult(true, null);
        }
    }

    public void resume() {
        running = true;
    }

    /**
     * Defaults to getName, so a subclass that overrides only getName gets the same channel name.
     */
    public String getChannelName() {
        return getName();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 输出一条带 SDK 名字的警告日志
     */
    public void reportEvent(boolean flag) {
        // Logs with a null tag; the text is the plugin name followed by a StringDecoder result.
        LogUtil.logWarn(null, getName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public boolean needsPermission() {
        return false;
    }

    public void onActivityAttached(Activity activity) {
    }

    public String getDescription() {
        return null;
    }

    public int getPriority() {
        return 0;
    }

    public void onMessage(String message) {
    }

    @Deprecated
    public boolean isSupported(int code) {
        return true;
    }

    @Deprecated
    public boolean isDisabledFor(int code) {
        return false;
    }

    /**
     * SDK 初始化结果回调
     */
    public interface ResultCallback {
        /**
         * 回调，{@link AbstractPlugin#initialize} 在 {@link AbstractPlugin#onInit(Context, AdConfig3)} 执行完毕后调用
         */
        void onResult(boolean failed, String message);
    }
}
