/*
 * Resolves ad strategy sections against the cached ad config and fetches the ones it lacks.
 * resolveStrategies and parseStrategyJson look up each section's body in AdConfigCache through
 * findStrategyItems, attach any reports found, hand the full list to the callback at once, then
 * pass the unresolved sections to downloadAndWait, which asks the downloader for each. A
 * successful download triggers loadStrategy, which reads the protobuf file named by the section
 * body from the external cache directory and stores the mapped section back into AdConfigCache.
 * setDownloader must be called before a download or a failed load is reached, since both use the
 * downloader field.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.pb.AdAutoStrategyProto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyManager {

    /**
     * Subdirectory under the external files root where strategy files are kept; getCacheFile
     * creates it on demand.
     */
    private final static String cacheDirName = StringDecoder.decode(new byte[]{}, new byte[]{});
    // null selects the root of the app's external files directory
    private final  static String externalDirType = null;

    private static StrategyManager instance;
    private final Context context;

    /**
     * Set through setDownloader and null until then.
     */
    private AdStrategyManager downloader;

    private StrategyManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance on the first call, bound to the SDK's application context.
     */
    public static StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager(SdkCore.getAppContext());
        }
        return instance;
    }

    /**
     * Returns the reports of the first section whose body equals tag, searching extras before
     * items, so a match in extras wins. Returns null when the config is null or nothing matches,
     * and can return an empty list when the matching section has no reports; tag must be non-null
     * because equals is called on it.
     */
    private ArrayList<ReportData.Report> findStrategyItems(ReportData autoStrategy, String tag) {
        if (autoStrategy == null) {
            return null;
        }
        if (autoStrategy.getExtras() != null && autoStrategy.getExtras().size() > 0) {
            for (ReportData.Section strategyTable : autoStrategy.getExtras()) {
                if (tag.equals(strategyTable.getBody())) {
                    return strategyTable.getReports();
                }
            }
        }
        if (autoStrategy.getItems() != null && autoStrategy.getItems().size() > 0) {
            for (ReportData.Section strategyTable : autoStrategy.getItems()) {
                if (tag.equals(strategyTable.getBody())) {
                    return strategyTable.getReports();
                }
            }
        }
        return null;
    }

    /**
     * Holds one latch slot per section to fetch. Sections that already carry reports count down at
     * once; the rest are requested from the downloader, and either callback counts down, with
     * success also loading the file named by the body under the section's title as tag. Example:
     * three sections, one already filled, start the latch at 3, drop it to 2 immediately, and
     * leave two slots for the callbacks.
     */
    private void downloadAndWait(List<ReportData.Section> strategyItems, List<ReportData.Section> needDownStrategyItems) {
        if (needDownStrategyItems.size() == 0) {
            return;
        }
        CountDownLatch countDownLatch = new CountDownLatch(needDownStrategyItems.size());
        long start = System.currentTimeMillis();
        for (ReportData.Section item : needDownStrategyItems) {
            final String tag = item.getTitle();
            final String body = item.getBody();
            strategyItems.add(item);
            if (item.getReports() != null && item.getReports().size() > 0) {
                countDownLatch.countDown();
            } else {
                downloader.requestData(body, tag, new BiddingCallback<String>() {
                    @Override
                    public void onError(String msg) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onSuccess(String result) {
                        countDownLatch.countDown();
                        loadStrategy(body, tag);
                    }
                });
            }
        }
        // Waits in the background for the downloads to finish and logs the outcome
        ThreadHelper.cancel(() -> {
            try {
                // Waits at most 30 seconds; after a timeout getCount tells how many requests had
                // not yet answered, and the duration is measured from before the requests were
                // sent.
                boolean tt = countDownLatch.await(30, TimeUnit.SECONDS);
                String status = tt ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                long duration = System.currentTimeMillis() - start;
                LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + status + StringDecoder.decode(new byte[]{}, new byte[]{}) + countDownLatch.getCount() + StringDecoder.decode(new byte[]{}, new byte[]{}) + duration + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (InterruptedException e) {
            }
        });
    }

    /**
     * Returns false for a null or missing file, and also when deletion throws, logging the
     * absolute path in that case.
     */
    public boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            return file.delete();
        } catch (Exception e) {
            LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + file.getAbsoluteFile());
            return false;
        }
    }

    public void cacheItem(ReportData.Section item) {
        AdConfigCache.addConfigListener(item);
    }

    /**
     * strategyBody names the cached file to read and tag becomes the title of the mapped section.
     * A read or parse failure is printed and treated like an absent file, so a missing file, a bad
     * file and a strategy with no tables all reach the warning and downloader.sendEvent.
     */
    public void loadStrategy(String strategyBody, String tag) {
        AdAutoStrategyProto.AdAutoStrategy autoStrategy = null;
        try {
            autoStrategy = readStrategy(strategyBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (autoStrategy != null && autoStrategy.getAdAutoStrategyTablesList() != null && autoStrategy.getAdAutoStrategyTablesList().size() > 0) {


            ReportData.Section strategyTable = AutoStrategyMapper.toAutoStrategy(autoStrategy);
            strategyTable.setTitle(tag);

            AdConfigCache.updateAdConfig(strategyTable);
        } else {
            LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + strategyBody);
            downloader.sendEvent(strategyBody, tag);
        }
    }

    public void setDownloader(AdStrategyManager downloader) {
        this.downloader = downloader;
    }

    /**
     * Builds the path inside the cache subdirectory of the external files root, creating the
     * subdirectory first if needed; the returned file itself may not exist yet.
     */
    public File getCacheFile(String fileName) {
        File adCacheDir = context.getExternalFilesDir(externalDirType);
        File saveImgDir = new File(adCacheDir, cacheDirName);
        if (!saveImgDir.exists()) {
            saveImgDir.mkdirs();
        }
        return new File(saveImgDir, fileName);
    }

    /**
     * With no sections the callback, if given, gets an empty list. Otherwise every section goes
     * into the result in input order, and those without matching reports are also queued for
     * download; the callback must be non-null on that path and runs before any download starts, so
     * some returned sections may still lack reports.
     */
    @WorkerThread
    public void resolveStrategies(ArrayList<ReportData.Section> needStrategies, ResultCallback<List<ReportData.Section>> callback) {
        if (needStrategies == null || needStrategies.size() == 0) {
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
            return;
        }
        List<ReportData.Section> needDownStrategyItems = new ArrayList<>();
        List<ReportData.Section> strategyItems = new ArrayList<>();
        ReportData autoStrategy = AdConfigCache.getAdConfig();
        for (int i = 0; i < needStrategies.size(); i++) {
            ReportData.Section item = needStrategies.get(i);
            ArrayList<ReportData.Report> reports = findStrategyItems(autoStrategy, item.getBody());
            if (reports != null && reports.size() > 0) {
                item.setReports(reports);
                strategyItems.add(item);
            } else {
                if (reports == null) {
                    // The two debug messages tell apart no matching section (null) and a match
                    // whose report list is empty.
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getBody() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getBody() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                needDownStrategyItems.add(item);
                strategyItems.add(item);
            }
        }
        // Runs synchronously before downloadAndWait, so the caller never waits for the downloads.
        callback.onResult(strategyItems);
        if (needDownStrategyItems.size() > 0) {
            downloadAndWait(strategyItems, needDownStrategyItems);
        }
    }

    /**
     * try-with-resources closes the stream after parseFrom has read it, also when parsing throws.
     */
    @Nullable
    public AdAutoStrategyProto.AdAutoStrategy parseStrategy(File file) throws Exception {
        try (InputStream inputStream = new FileInputStream(file)) {
            return AdAutoStrategyProto.AdAutoStrategy.parseFrom(inputStream);
        }
    }

    /**
     * Returns null when the cached file is missing or unreadable, while parse errors propagate to
     * the caller.
     */
    @Nullable
    public AdAutoStrategyProto.AdAutoStrategy readStrategy(String fileName) throws Exception {
        File file = getCacheFile(fileName);
        if (file.exists() && file.canRead()) {
            return parseStrategy(file);
        }
        return null;
    }

    /**
     * Follows the same flow as resolveStrategies, but fastjson first builds each section from the
     * JSON text of one array element; every element must be a JSON object, since optJSONObject
     * yields null otherwise and the toString call would then fail.
     */
    @WorkerThread
    public void parseStrategyJson(JSONArray jsonArray, ResultCallback<List<ReportData.Section>> callback) {
        if (jsonArray == null || jsonArray.length() == 0) {
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
            return;
        }
        List<ReportData.Section> needDownStrategyItems = new ArrayList<>();
        List<ReportData.Section> strategyItems = new ArrayList<>();
        ReportData autoStrategy = AdConfigCache.getAdConfig();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ReportData.Section strategyTable = JSON.parseObject(jsonObject.toString(), ReportData.Section.class);
            ArrayList<ReportData.Report> strategyItems1 = findStrategyItems(autoStrategy, strategyTable.getBody());
            if (strategyItems1 != null && strategyItems1.size() > 0) {
                strategyTable.setReports(strategyItems1);
                strategyItems.add(strategyTable);
            } else {
                if (strategyItems1 == null) {
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + strategyTable.getBody() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + strategyTable.getBody() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                needDownStrategyItems.add(strategyTable);
                strategyItems.add(strategyTable);
            }
        }
        callback.onResult(strategyItems);
        if (needDownStrategyItems.size() > 0) {
            downloadAndWait(strategyItems, needDownStrategyItems);
        }
    }

    /**
     * Gives back the cached file only when it exists and can be read, otherwise null.
     */
    public File getReadableFile(String fileName) {
        File file = getCacheFile(fileName);
        if (file.exists() && file.canRead()) {
            return file;
        }
        return null;
    }
}
