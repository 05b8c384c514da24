/*
 * Downloads files over the shared OkHttp client into cache files from StrategyManager, running at
 * most one download per key at a time. load returns a readable cached file at once, joins a
 * running download by queuing its callback, or starts a new download. prefetchIfStale deletes the
 * cached file and downloads again at most once per five-minute interval per key. pendingUrls marks
 * keys being downloaded and, used as a lock, also guards waitingCallbacks. When a download ends,
 * finishDownload clears the key and hands back the queued callbacks to notify.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.BufferedSink;
import okio.Okio;

/**
 * 静态文件下载器
 */
public class FileDownloader {
    /**
     * 自动刷新间隔 5分钟
     */
    public static final int REFRESH_INTERVAL_MS = 5 * 60 * 1000;
    /**
     * 静态文件缓存者
     */
    private final StrategyManager fileCache;
    /**
     * 等待下载的文件列表
     * （防止重复创建下载请求）
     */
    private final Set<String> pendingUrls;
    /**
     * 请求下载时间
     */
    private final Map<String, Long> lastRequestTimes;
    /**
     * 等待同一文件下载完成的回调
     */
    private final Map<String, List<BiddingCallback<String>>> waitingCallbacks = new HashMap<>();

    /**
     * 静态文件下载器
     *
     * @param cache 静态文件缓存者
     */
    public FileDownloader(StrategyManager cache) {
        this.fileCache = cache;
        // The synchronized set makes single contains and add calls atomic, while compound steps
        // still lock on the set itself.
        this.pendingUrls = Collections.synchronizedSet(new HashSet<>());
        // A plain map, read and written only by prefetchIfStale.
        this.lastRequestTimes = new HashMap<>();
    }

    /**
     * 下载文件
     *
     * @param key      缓存键
     * @param url      资源地址
     * @param callback 下载回调接口
     */
    private void downloadFile(String key, String url, final BiddingCallback<String> callback) {
        // enqueue runs the request asynchronously, so both callback methods run on an OkHttp
        // worker thread, not the caller's.
        HttpRequestHelper.getHttpClient()
                .newCall(new okhttp3.Request.Builder().url(url).build())
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        if (callback != null) callback.onError(e.getMessage());
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        // A non-2xx reply is closed unread and reported as its status code, for
                        // example "404", and the cache file is not touched.
                        if (!response.isSuccessful()) {
                            response.close();
                            if (callback != null) callback.onError(String.valueOf(response.code()));
                            return;
                        }
                        // The body is written to this key's cache file, replacing any earlier
                        // contents.
                        File file = fileCache.getCacheFile(key);
                        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{})
                                , Thread.currentThread().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsolutePath());
                        boolean isDownload = true;
                        //写入文件
                        BufferedSink bufferedSink = null;
                        String msg = null;
                        try {
                            okhttp3.ResponseBody body = response.body();
                            bufferedSink = Okio.buffer(Okio.sink(file));
                            bufferedSink.writeAll(body.source());
                            bufferedSink.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            isDownload = false;
                            msg = e.getMessage();
                        } finally {
                            if (bufferedSink != null) {
                                bufferedSink.close();
                            }
                        }
                        // On success the value passed on is the absolute path of the written file.
                        // A write failure is reported as a prefix plus the exception message.
                        if (callback != null) {
                            if (isDownload) {
                                callback.onSuccess(file.getAbsolutePath());
                            } else {
                                callback.onError(StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                            }
                        }
                    }
                });
    }

    /**
     * 下载结束：移出等待列表，并取出等待它的回调
     */
    private List<BiddingCallback<String>> finishDownload(String key) {
        // The key and its waiters are removed under one lock, and load only queues a callback
        // while the key is pending. So no callback can be queued after this list is taken and then
        // be left behind.
        synchronized (pendingUrls) {
            pendingUrls.remove(key);
            List<BiddingCallback<String>> waiting = waitingCallbacks.remove(key);
            return waiting != null ? waiting : Collections.emptyList();
        }
    }

    public void load(String key, String url
            , BiddingCallback<String> callback) {
        //读取文件
        File file = fileCache.getReadableFile(key);
        // A cached file ends the call, and the callback succeeds on the caller's thread.
        if (file != null) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{})
                    , StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}));
            callback.onSuccess(file.getAbsolutePath());
        } else {
            boolean isReaded;
            // The pending check and the queuing share the lock that finishDownload uses. A null
            // callback is never queued.
            synchronized (pendingUrls) {
                isReaded = pendingUrls.contains(key);
                if (isReaded && callback != null) {
                    waitingCallbacks.computeIfAbsent(key, k -> new ArrayList<>()).add(callback);
                }
            }
            if (isReaded) {
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{})
                        , StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                // The key is marked pending before the request starts, so later calls for it join
                // this download instead of starting another.
                pendingUrls.add(key);
                downloadFile(key, url, new BiddingCallback<String>() {
                    @Override
                    public void onError(String message) {
                        // Callers that joined are notified first, then the caller that started the
                        // download. That caller's callback is held here and never sits in the
                        // waiting list.
                        for (BiddingCallback<String> waiting : finishDownload(key)) waiting.onError(message);
                        if (callback != null) callback.onError(message);
                    }

                    @Override
                    public void onSuccess(String file) {
                        for (BiddingCallback<String> waiting : finishDownload(key)) waiting.onSuccess(file);
                        if (callback != null) callback.onSuccess(file);
                    }
                });
            }
        }
    }

    public void prefetchIfStale(String key, String url) {
        // 如果已在预加载中，直接跳过
        if (pendingUrls.contains(key)) {
            return;
        }
        // 判断是否需要刷新（间隔5分钟）
        Long lastRequestTime = lastRequestTimes.get(key);
        // A key never prefetched counts from 0, so its first call always refreshes. For example,
        // after a request at 1,000,000 ms, a call at 1,200,000 ms (gap 200,000 < 300,000) is
        // skipped, and one at 1,300,000 ms proceeds.
        long lastTime = lastRequestTime != null ? lastRequestTime : 0;
        long currentTime = System.currentTimeMillis();
        // 如果间隔小于5分钟，跳过刷新
        if (currentTime - lastTime < REFRESH_INTERVAL_MS) {
            return;
        }
        // 更新请求时间
        lastRequestTimes.put(key, System.currentTimeMillis());
        // 加入预加载集合
        pendingUrls.add(key);
        File localFile = fileCache.getReadableFile(key);
        // The old file is removed first, so a load call that finds no readable file while this
        // runs joins the download as a waiter.
        if (localFile != null) {
            // 如果本地文件存在，直接删除
            fileCache.deleteFile(localFile);
        }
        // This path has no callback of its own, so the result reaches only the load calls that
        // joined meanwhile.
        downloadFile(key, url, new BiddingCallback<String>() {
            @Override
            public void onError(String message) {
                for (BiddingCallback<String> waiting : finishDownload(key)) waiting.onError(message);
            }

            @Override
            public void onSuccess(String file) {
                for (BiddingCallback<String> waiting : finishDownload(key)) waiting.onSuccess(file);
            }
        });
    }
}
