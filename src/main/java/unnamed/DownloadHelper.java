/*
 * Process-wide helper that enqueues file downloads through the system DownloadManager, opens each
 * finished file, and launches a package once it is installed if the caller asked for that.
 * downloadAsync hands the work to a background thread, which builds and enqueues the request. The
 * returned id is then mapped to the caller's name, which is added to the tracked list and, when
 * install is requested, also to the pinned list. The two receivers registered in the constructor
 * drain these lists: download completion removes the tracked name, and the package broadcast
 * removes the pinned one. Once both lists are empty, reset unregisters both receivers and clears
 * the singleton, so the next getInstance builds and registers a fresh helper.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHelper {
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DownloadHelper instance;
    /**
     * Created lazily on the first startDownload. getDownloadManager returns null until some
     * download has started.
     */
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver packageReceiver;
    private Context context;
    private List<String> trackedNames; // 正在跟踪的下载名称
    /**
     * Names here keep the receivers registered after their download finishes, until
     * packageReceiver sees the matching package.
     */
    private List<String> pinnedNames;  // 安装完成后需要处理的名称
    /**
     * The completion broadcast carries only the download id, so this map is how the receiver finds
     * which tracked name to drop.
     */
    private ConcurrentHashMap<Long, String> downloadIdToName;
    /**
     * Relative folder used both for the lookup before the download and as the request's
     * destination, so both refer to the same place.
     */
    private static final String downloadDir = Environment.DIRECTORY_DOWNLOADS+ File.separator+ StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    // 私有构造
    private DownloadHelper(Context context) {
        // The application context is kept, so the singleton holds on to no Activity and its
        // receivers outlive any single screen.
        this.context = context.getApplicationContext();
        // Synchronized lists are used because the worker thread adds entries while the receivers
        // remove them on the main thread.
        trackedNames = Collections.synchronizedList(new ArrayList<>());
        pinnedNames = Collections.synchronizedList(new ArrayList<>());
        downloadIdToName = new ConcurrentHashMap<>();
        // Each instance registers its own pair of receivers; reset unregisters them when it
        // discards the instance.
        registerReceivers();
    }

    // 获取单例
    public static DownloadHelper getInstance(Context context) {
        // The unlocked check avoids locking once the instance exists, and the second check inside
        // the lock stops two racing first calls from building two instances. Only the context from
        // the first call is used.
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    // 开始下载（异步入队）
    public void downloadAsync(String fileName, String url, String downloadName, boolean isNeedInstall) {
        // Every call starts a new thread. Failures during enqueue are caught in startDownload and
        // reported as a toast.
        new Thread(() -> enqueueDownload(this, fileName, url, downloadName, isNeedInstall)).start();
    }

    private void startDownload(String fileName, String url, String downloadName, boolean isNeedInstall) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
        }
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            String saveName = fileName;
            // A null file name falls back to the current time in milliseconds, so each unnamed
            // download still gets a distinct name.
            if (saveName == null) saveName = String.valueOf(System.currentTimeMillis());
            // The decoded suffix is appended only when it is missing, so a name that already ends
            // with it is not given a second copy.
            if (!saveName.endsWith(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ))) {
                saveName += StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                );
            }
            File delete = context.getExternalFilesDir(downloadDir + File.separator + saveName);
            if (delete.exists()) {
                delete.delete();
            }
            request.setDestinationInExternalFilesDir(context, downloadDir, saveName);
            request.setDescription((fileName != null ? fileName : "") + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            request.setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            );
            request.setMimeType(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ));
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            long id = downloadManager.enqueue(request);
            // Downloads without a name are never tracked, so they do not keep the helper alive and
            // their completion finds no mapped name.
            if (!TextUtils.isEmpty(downloadName)) {
                downloadIdToName.put(id, downloadName);
                trackedNames.add(downloadName);
                // Only names flagged for install are pinned. The receiver compares a pinned entry
                // with an installed package name, so it must equal that package name for the
                // launch to happen.
                if (isNeedInstall) {
                    pinnedNames.add(downloadName);
                }
            }
        } catch (Exception e) {
            // This catch runs on the worker thread, so the toast is posted to a handler on the
            // main looper.
            Handler handler = new Handler(
                    Looper.getMainLooper()
            );
            // Copied into an effectively final local so the lambda can capture it.
            String filename = fileName;
            handler.post(() -> ToastHelper.makeText(getContext(DownloadHelper.this), filename + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            ), Toast.LENGTH_SHORT).show());
        }
    }

    // 注册广播接收器
    private void registerReceivers() {
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Forwards the broadcast to the analytics SDK's tracking hook before handling it.
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (action.equals(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ))) {
                    // The package name is the scheme-specific part of the intent's data URI.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // Only pinned packages are launched. The name is then unpinned and the idle
                    // check runs, so the receivers are released once nothing is left.
                    if (getPinnedNames(DownloadHelper.this).contains(packageName)) {
                        AppUtils2.launchApp(context, packageName);
                        getPinnedNames(DownloadHelper.this).remove(packageName);
                        checkIfIdle(DownloadHelper.this);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        filter.addDataScheme(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        ));
        context.registerReceiver(packageReceiver, filter);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                String action = intent.getAction();
                if (action.equals(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                ))) {
                    // The id defaults to -1 when the extra is absent.
                    long downloadId = intent.getLongExtra(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                    ), -1L);
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor cursor = null;
                    String path = null;
                    try {
                        // Query errors are printed and swallowed. The cursor is closed in finally
                        // either way, and path stays null, so nothing is opened.
                        cursor = getDownloadManager(DownloadHelper.this).query(q);
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(
                                    cursor.getColumnIndex(StringDecoder.decode(
                                            new byte[]{},
                                            new byte[]{}
                                    ))
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                    // 安装
                    if (path != null) {
                        AppUtils3.openFile(path, getContext(DownloadHelper.this));
                    }
                    // 移除跟踪
                    String name = (String) getDownloadIdToName(DownloadHelper.this).get(downloadId);
                    getTrackedNames(DownloadHelper.this).remove(name);
                    // Runs after every completion, so the last tracked download, with nothing left
                    // pinned, releases the helper.
                    checkIfIdle(DownloadHelper.this);
                }
            }
        };
        context.registerReceiver(downloadReceiver, new IntentFilter(StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )));
    }

    // 添加下载任务并记录
    public static void enqueueDownload(DownloadHelper instance, String fileName, String url, String downloadName, boolean isNeedInstall) {
        // Static entry point used by the worker thread started in downloadAsync.
        instance.startDownload(fileName, url, downloadName, isNeedInstall);
    }
    public static Context getContext(DownloadHelper instance) {
        return instance.context;
    }
    public static ConcurrentHashMap getDownloadIdToName(DownloadHelper instance) {
        return instance.downloadIdToName;
    }

    // 检查是否所有任务完成
    private void releaseIfIdle() {
        // Both lists must be empty: a pinned name keeps the helper alive after its download
        // completes.
        if (trackedNames.isEmpty() && pinnedNames.isEmpty()) {
            reset();
        }
    }

    // 方便外部直接调用静态方法检查
    public static void checkIfIdle(DownloadHelper instance) {
        instance.releaseIfIdle();
    }

    // 释放资源
    private void reset() {
        context.unregisterReceiver(packageReceiver);
        context.unregisterReceiver(downloadReceiver);
        trackedNames.clear();
        pinnedNames.clear();
        downloadIdToName.clear();
        // Clearing the static field lets getInstance build a new helper. Code still holding the
        // old reference keeps a helper whose receivers are gone.
        instance = null;
    }

    // 提供 pinnedNames 和 trackedNames 访问
    public static List getPinnedNames(DownloadHelper instance) {
        return instance.pinnedNames;
    }
    public static List getTrackedNames(DownloadHelper instance) {
        return instance.trackedNames;
    }
    public static DownloadManager getDownloadManager(DownloadHelper instance) {
        return instance.downloadManager;
    }
    // 提供 instance 置空方法
    public static void releaseInstance() {
        // Forces a release even while downloads are still tracked; after this their completion
        // broadcasts are not received.
        if (instance != null) {
            instance.reset();
        }
    }
}
