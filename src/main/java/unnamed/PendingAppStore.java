/*
 * Tracks apps whose ad was clicked but that are not installed yet, keyed by package name, keeps
 * the map as JSON in MMKV and reloads it in the private constructor. addApp records an item when
 * polling is enabled and the app is absent, then starts a poll; resumePolling restarts polling for
 * reloaded entries. Each poll runs processPending on one HandlerThread, which drops expired
 * records, reports and removes installed ones, persists the map asynchronously and reschedules
 * itself a minute later while entries remain.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 待安装应用存储管理器
 * 
 * <p>管理尚未安装的应用，使用MMKV持久化存储，
 * 并通过轮询机制检测应用是否安装成功。
 * 
 * <p>核心功能：
 * <ul>
 *   <li>持久化存储待安装应用的包名和点击时间</li>
 *   <li>定期检测应用是否安装成功</li>
 *   <li>上报安装成功事件</li>
 *   <li>清理过期的安装记录</li>
 * </ul>
 * 
 * <p>使用单例模式，通过{@link #getInstance()}获取实例。
 * 使用{@link #addApp(AppTrackItem)}添加待安装应用。
 */
public class PendingAppStore {

    /** MMKV存储的key */
    private static final String CACHE_KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    /** 日志标签 */
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /** 未使用的常量 */
    private static final String SPARE_NAME = StringDecoder.decode(new byte[]{}, new byte[]{});

    /** 待安装应用映射表 Key: 包名, Value: 安装记录 */
    private final Map<String, ClickRecord> pendingInstalls = new ConcurrentHashMap<>();
    
    /** MMKV存储实例 */
    private final MMKV kvStore = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
    
    /** 定时检查线程 */
    private DelayedTaskThread pollThread;

    /**
     * 添加待安装应用
     * 
     * <p>将点击的应用添加到待安装列表，如果应用已安装则只记录日志并返回。
     * 
     * @param item 应用信息
     */
    private void addPendingApp(final AppTrackItem item) {
        ClickRecord pendingApp = new ClickRecord();
        String packageName = item.getPackageName();
        // An app that is already installed is never stored, so no poll starts for it.
        if (AppUtils.isAppInstalled(packageName)) {
            LogUtil.logInfo(TAG, packageName + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        pendingApp.setPackageName(packageName);
        pendingApp.setClickTime(item.getClickTime());
        // The item's payload is kept as JSON in the appName field; processPending parses this
        // string back as AdPositionInfo when it reports the install.
        pendingApp.setAppName(GsonUtils.toJson(item.payload));
        // A second click on the same package replaces the earlier record, which resets its click
        // time and payload.
        pendingInstalls.put(packageName, pendingApp);
        // The new entry reaches MMKV only through this poll, because the pass it triggers ends
        // with persistAsync.
        schedulePoll();
    }

    /**
     * 处理待安装应用列表
     * 
     * <p>检查每个待安装应用是否已安装：
     * <ul>
     *   <li>已安装：上报成功事件并从列表中移除</li>
     *   <li>未安装：保留记录，继续轮询</li>
     *   <li>过期：移除记录</li>
     * </ul>
     */
    private void processPending() {
        if (pendingInstalls.isEmpty()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (SdkCore.isDebugEnabled()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + pendingInstalls);
        }
        // Keys to drop are collected while iterating and removed only after the loop.
        Iterator<String> iterator = pendingInstalls.keySet().iterator();
        List<String> toRemove = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ClickRecord pendingApp = pendingInstalls.get(key);
            // Expiry is checked before installation, so an expired record is dropped without a
            // report even if the app is now installed.
            if (pendingApp.isExpired()) {
                LogUtil.logInfo(TAG, key + StringDecoder.decode(new byte[]{}, new byte[]{}));
                toRemove.add(key);
                continue;
            }
            if (AppUtils.isAppInstalled(key)) {
                LogUtil.logInfo(TAG, key + StringDecoder.decode(new byte[]{}, new byte[]{}));
                String appName = pendingApp.getAppName();
                // A record with no stored payload is still removed once installed, but nothing is
                // reported for it.
                if (appName != null) {
                    AdPositionInfo positionInfo = GsonUtils.fromJson(appName, AdPositionInfo.class);
                    // The flag is set on the parsed copy, so the stored record is unchanged.
                    positionInfo.setDefaultFlag(true);
                    AnalyticsReporter.reportDetail(positionInfo);
                }
                toRemove.add(key);
                continue;
            }
            LogUtil.logInfo(TAG, key + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        for (String key2 : toRemove) {
            pendingInstalls.remove(key2);
        }
        // The map is written after every pass, including passes that removed nothing.
        persistAsync();
        if (!pendingInstalls.isEmpty()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The next pass comes after 60000 ms, one minute. scheduleTask first clears queued
            // callbacks, so only one pass waits at a time.
            DelayedTaskThread.scheduleWithDelay(this.pollThread, 60000L);
        } else {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * 安排轮询
     * 
     * <p>启动定期检查任务，定期检测待安装应用的状态。
     */
    private void schedulePoll() {
        // The thread is created and started once and then reused for every pass.
        if (pollThread == null) {
            Runnable pollTask = () -> processPending();
            pollThread = new DelayedTaskThread(pollTask);
            DelayedTaskThread.startThread(pollThread);
        }
        if (!pendingInstalls.isEmpty()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A delay of 0 runs a pass at once on the poll thread and replaces any pass still
            // waiting.
            DelayedTaskThread.scheduleWithDelay(this.pollThread, 0L);
        }
    }

    /**
     * 持久化到存储（异步）
     * 
     * <p>异步将待安装列表保存到MMKV。
     */
    private void persistAsync() {
        // The write is handed to TaskExecutor2 rather than done on the poll thread.
        TaskExecutor2.execute(() -> persist());
    }

    /**
     * 持久化到存储
     * 
     * <p>将待安装列表序列化为JSON并保存到MMKV。
     */
    private void persist() {
        // The whole map replaces the stored value each time; an empty map is written too, which
        // clears old entries.
        kvStore.encode(CACHE_KEY, GsonUtils.toJson(pendingInstalls));
    }

    /**
     * 恢复轮询
     * 
     * <p>如果启用了轮询且有待安装应用，则启动轮询检测。
     */
    public void resumePolling() {
        // While polling is disabled, reloaded entries stay in memory but are never checked.
        if (!SdkCore.getAppConfig().isPollEnabled()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // With nothing pending, no thread is created.
        if (pendingInstalls.isEmpty()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        schedulePoll();
    }

    /**
     * 添加待安装应用
     * 
     * <p>未启用轮询时只记录日志；否则将应用添加到待安装列表。
     * 
     * @param item 应用信息，为null时忽略
     */
    public void addApp(final AppTrackItem item) {
        // The config check comes before the null check, so a null item is ignored either way.
        if (!SdkCore.getAppConfig().isPollEnabled()) {
            LogUtil.logInfo(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        if (item == null) {
            return;
        }
        addPendingApp(item);
    }

    /**
     * 私有构造函数
     * 
     * <p>初始化时从MMKV加载已保存的待安装列表。
     */
    private PendingAppStore() {
        // Runs once, when Holder is initialized; an absent or empty cache leaves the map empty.
        String cache = kvStore.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(cache)) {
            // A null parse result is skipped, so the map stays empty.
            Map<String, ClickRecord> map = (Map) GsonUtils.fromJson(cache, new TypeToken<Map<String, ClickRecord>>(){}.getType());
            if (map != null) {
                pendingInstalls.putAll(map);
            }
        }
    }

    /**
     * Holder's class initialization builds the instance on first use, and the JVM runs it only
     * once.
     */
    public static PendingAppStore getInstance() {
        return Holder.getInstance();
    }

    /**
     * 静态内部类，实现单例模式（线程安全）
     */
    public static class Holder {
        /** 单例实例 */
        private final static PendingAppStore INSTANCE = new PendingAppStore();

        private Holder() {}
        
        /**
         * 获取单例实例
         * 
         * @return PendingAppStore实例
         */
        public static PendingAppStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 延迟任务线程
     * 
     * <p>用于执行定期检查任务，支持延迟执行。
     */
    public static class DelayedTaskThread extends HandlerThread {
        
        /** 要执行的任务 */
        private final Runnable task;
        
        /** 消息处理器 */
        private Handler handler;
        
        /**
         * 构造函数
         * 
         * @param task 要执行的任务
         */
        public DelayedTaskThread(Runnable task) {
            super(StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.task = task;
        }

        /**
         * 启动线程
         * 
         * @param thread 线程实例
         */
        public static void startThread(PendingAppStore.DelayedTaskThread thread) {
            thread.startLooper();
        }

        /**
         * 安排延迟任务
         * 
         * @param delay 延迟时间（毫秒）
         */
        private void scheduleTask(long delay) {
            // Passing null removes every callback and message of this handler, which keeps at most
            // one pending pass.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task, delay);
        }

        /**
         * 启动消息循环
         */
        private void startLooper() {
            // getLooper waits until the started thread has prepared its looper, so the handler
            // runs tasks on this thread.
            start();
            if (handler == null) {
                handler = new Handler(getLooper());
            }
        }

        /**
         * 安排延迟执行任务
         * 
         * @param thread 线程实例
         * @param delay 延迟时间（毫秒）
         */
        public static void scheduleWithDelay(PendingAppStore.DelayedTaskThread thread, long delay) {
            // startThread must run first, because the handler stays null until startLooper creates
            // it.
            thread.scheduleTask(delay);
        }

    }

}
