/*
 * Keeps report sections in a static soft-reference memory map and in an MMKV store opened through
 * MmkvProvider. Each section is written as fastjson JSON under its own body string, and a list key
 * holds all those bodies joined by a delimiter, so loadCache can rebuild a ReportData from them.
 * setCache puts the data in memory first and then queues persist; getCache serves memory first and
 * falls back to loadCache. On each persist, the old key list is compared with the new one, and
 * keys that dropped out are removed from MMKV along with their readable files.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据统计缓存
 *
 */

public class ReportCache {

    public static final String storeName = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String indexKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String cacheKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String updateTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String listKey = StringDecoder.decode(new byte[]{},new byte[]{});

    /**
     * Only cacheKey is ever put here. The soft reference lets the garbage collector drop the
     * ReportData under memory pressure, and getCache then reloads it from MMKV. Because the map is
     * a ConcurrentHashMap, setCache and getCache can run on different threads without corrupting
     * it.
     */
    private static final Map<String, SoftReference<Object>> memoryCache = new ConcurrentHashMap<>();

    /**
     * Removes every key that appears in oldKeys but not in newKeys, comparing each old key against
     * every new key. For example, if the old keys are A, B, C and the new keys are A, C, only B is
     * removed. Null or empty oldKeys, as on the first persist, returns at once.
     */
    private static void removeStaleKeys(MMKV mmkv, String oldKeys, String newKeys) throws Exception {
        if (TextUtils.isEmpty(oldKeys)) {
            return;
        }
        String[] oldKeyArray = oldKeys.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String[] newKeyArray = newKeys.split(StringDecoder.decode(new byte[]{}, new byte[]{}));

        for (String key : oldKeyArray) {
            // 判断旧Key是否还在新key里面
            boolean hasKey = false;
            for (String newKey : newKeyArray) {
                if (key.equals(newKey)) {
                    hasKey = true;
                    break;
                }
            }

            if (!hasKey) {
                mmkv.remove(key);
                // A dropped key loses both its MMKV entry and the file StrategyManager maps to it.
                StrategyManager manager = StrategyManager.getInstance();
                manager.deleteFile(manager.getReadableFile(key));
            }
        }
    }

    /**
     * Writes the whole section under its body as key, so two sections with the same body overwrite
     * each other.
     */
    @WorkerThread
    private static void saveItem(MMKV mmkv, ReportData.Section item) {
        String json;
        json = JSON.toJSONString(item);
        mmkv.encode(item.getBody(), json);
    }

    /**
     * A memory hit returns the same instance every time, so callers that change it also change the
     * cached object. A null result from loadCache is not cached, so the next call tries the disk
     * again.
     */
    public static ReportData getCache() {

        SoftReference<Object> memoryValue = memoryCache.get(cacheKey);
        Object object = memoryValue == null ? null : memoryValue.get();

        // This is also false when the soft reference was cleared and get() returned null.
        if (object instanceof ReportData) {
            return (ReportData) object;
        }

        ReportData reportData = loadCache();
        if (reportData != null) {
            memoryCache.put(cacheKey, new SoftReference<Object>(reportData));
        }
        return reportData;
    }

    /**
     * Writes each section, then builds the joined key list, stores the list and the update time,
     * and finally removes stale keys. The old list must be read before listKey is overwritten;
     * otherwise the diff would always be empty.
     */
    @WorkerThread
    private static void persist(ReportData reportData) {

        if (reportData == null) {
            return;
        }
        MMKV mmkv = MmkvProvider.openMmkv(storeName);
        mmkv.remove(indexKey);
        StringBuilder sbKey = new StringBuilder();
        List<ReportData.Section> items = new ArrayList<>();
        if (reportData.getItems() != null) {
            items.addAll(reportData.getItems());
        }

        if (reportData.getExtras() != null) {
            items.addAll(reportData.getExtras());
        }

        try {
            for (int i = 0; i < items.size(); i++) {
                ReportData.Section item = items.get(i);
                saveItem(mmkv, item);
                sbKey.append(item.getBody());
                // The delimiter goes only between bodies, so there is no trailing one; with no
                // sections, newKeys is empty.
                if (i != items.size() - 1) {
                    sbKey.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }

            // 新老key如果不同，则需要删除差异的key
            String newKeys = sbKey.toString();
            String oldKeys = mmkv.decodeString(listKey);
            mmkv.encode(listKey, newKeys);
            mmkv.encode(updateTimeKey, System.currentTimeMillis());
            // If this throws, the new list and time are already stored, and the exception is only
            // logged.
            removeStaleKeys(mmkv, oldKeys, newKeys);
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + newKeys);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
        }
    }

    /**
     * Returns true only when the string under cacheKey is non-empty. On an exception it reports an
     * ErrorRecord whose message may still be null, then returns false.
     */
    public static boolean hasCache() {
        String value = null;
        try {
            MMKV mmkv = MmkvProvider.openMmkv(storeName);
            value = mmkv.decodeString(cacheKey, null);
            return !TextUtils.isEmpty(value);
        } catch (Exception e) {
            ErrorRecord errorRecord = new ErrorRecord();
            errorRecord.message = value;
            errorRecord.tag = StringDecoder.decode(new byte[]{}, new byte[]{});
            AnalyticsReporter.reportObject(errorRecord);
        }

        return false;
    }

    /**
     * Returns null when the list key is missing or empty. Every section found is put into extras,
     * whatever group it was saved from.
     */
    private static ReportData loadCache() {
        MMKV mmkv = MmkvProvider.openMmkv(storeName);
        String value;
        ReportData reportData = null;
        long start = System.currentTimeMillis();

        try {
            value = mmkv.decodeString(listKey);
            String[] keyArray = TextUtils.isEmpty(value) ? null : value.split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (keyArray == null || keyArray.length == 0) {
                return null;
            }

            // Created before the loop, so an exception partway through still returns the sections
            // parsed so far.
            reportData = new ReportData();

            ArrayList<ReportData.Section> extras = new ArrayList<>();
            reportData.setExtras(extras);

            for (String key : keyArray) {
                value = mmkv.decodeString(key);
                // Keys whose entry is missing or empty are skipped rather than failing the load.
                if (!TextUtils.isEmpty(value)) {
                    ReportData.Section section = JSON.parseObject(value, ReportData.Section.class);
                    extras.add(section);
                }
            }
        } catch (Exception e) {
            ErrorRecord errorRecord = new ErrorRecord();
            errorRecord.message = e.getMessage();
            errorRecord.tag = StringDecoder.decode(new byte[]{-59, -65, -113, -43, -70, -95, -37, -79, -103, -43,
                    -67, -123, -44, -76, -90, -46, -102, -91, -47, -90, -107}, new byte[]{});
            AnalyticsReporter.reportObject(errorRecord);
        } finally {
            // Runs even on the early null return, so the load time is always logged.
            long interval = System.currentTimeMillis() - start;
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + interval);
        }
        return reportData;
    }

    /**
     * Matches sections by body and replaces their reports in place. Because getCache returns the
     * cached instance, the memory copy changes too, and each match is saved again. With no cache,
     * or no matching body, nothing happens.
     */
    public static void updateItem(ReportData.Section newSection) {
        // 这里没有优化，直接加载内存中的缓存对象（不管什么类型，用的软引用）
        ReportData reportData = getCache();
        // The HashSet drops sections that are equal under Section's equals and hashCode before
        // matching.
        Set<ReportData.Section> items = new HashSet<>();
        if (reportData != null) {
            if (reportData.getItems() != null) {
                items.addAll(reportData.getItems());
            }
            if (reportData.getExtras() != null) {
                items.addAll(reportData.getExtras());
            }
        }

        if (items.size() > 0) {
            for (ReportData.Section item : items) {
                if (newSection.getBody().equals(item.getBody())) {
                    item.setReports(newSection.getReports());
                    ThreadHelper.cancel(() -> ReportCache.saveItem(MmkvProvider.openMmkv(ReportCache.storeName), item));
                    LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getBody() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newSection.getReports().size());
                }
            }
        }
    }

    /**
     * Writes only the section's own MMKV entry. The memory cache and the key list are unchanged,
     * so loadCache finds it only if a later persist includes its body.
     */
    public static void addItem(ReportData.Section newSection) {
        ThreadHelper.cancel(() -> ReportCache.saveItem(MmkvProvider.openMmkv(ReportCache.storeName), newSection));
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + newSection.getBody() + StringDecoder.decode(new byte[]{}, new byte[]{}) + newSection.getReports().size());
    }

    public static void setCache(ReportData reportData) {
        // Data without extras is ignored even when it has items.
        if (reportData == null || reportData.getExtras() == null || reportData.getExtras().isEmpty()) {
            return;
        }

        memoryCache.put(cacheKey, new SoftReference<Object>(reportData));
        ThreadHelper.cancel(() -> ReportCache.persist(reportData));
    }

}
