/*
 * Keeps one bid record per integer index in a ConcurrentSkipListMap, filled from an MMKV store as
 * JSON when the single instance is built. recordBid stores or replaces entries, markShowed flags
 * an entry as shown, and getBidInfo turns a live entry into a string map while dropping entries
 * older than a day. Every change to the map goes through scheduleSave, which hands saveRecords to
 * ThreadHelper.cancel, and saveRecords writes the whole map back under storageKey.
 */
package unnamed;

import static unnamed.StringDecoder.decode;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.pack.bean.BidRecordBean;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 竞价记录缓存类
 * 用于管理广告竞价记录的缓存
 */
public class BidRecordCache {
    // 日志标签
    private static final String logTag = decode(new byte[]{}, new byte[]{});

    private static final String cacheTag = decode(new byte[]{}, new byte[]{});

    // 存储键名
    private static final String storageKey = decode(new byte[]{}, new byte[]{});

    // 竞价记录集合
    private final Map<Integer, BidRecordBean> bidRecords = new ConcurrentSkipListMap<>();

    // MMKV 存储实例
    private final MMKV kvStore = MmkvProvider.openMmkv(decode(new byte[]{}, new byte[]{}));

    /**
     * 单例模式的内部实现类
     */
    public static final class InstanceHolder {
        // 单例实例
        private static final BidRecordCache INSTANCE = new BidRecordCache();

        /**
         * The private constructor keeps the holder from being instantiated; it only carries the
         * static INSTANCE.
         */
        private InstanceHolder() {
        }

        public static BidRecordCache getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取实例
     * @return BidRecordCache单例
     */
    public static BidRecordCache getInstance() {
        // The JVM initializes InstanceHolder on its first access, so the cache is built, and its
        // stored records loaded, once, when this is first called.
        return InstanceHolder.getInstance();
    }

    /**
     * 私有构造函数
     */
    private BidRecordCache() {
        // Loading runs before the instance is published, so the first caller already sees the
        // stored records.
        loadRecords();
    }

    /**
     * 加载竞价记录
     */
    private void loadRecords() {
        // 从MMKV加载已存储的记录
        String savedData = kvStore.decodeString(storageKey, "");
        // A missing key yields the default empty string, so the map simply starts empty.
        if (!TextUtils.isEmpty(savedData)) {
            // 输出详细日志
            LogUtil.logVerboseLong(logTag, decode(new byte[]{}, new byte[]{}) + savedData);

            // 解析并加载记录
            Map<Integer, BidRecordBean> recordsMap = JSON.parseObject(
                    savedData,
                    new TypeReference<Map<Integer, BidRecordBean>>() {
                    }
            );

            // A null or empty parse result leaves the map untouched; otherwise the parsed entries
            // are merged in under their indexes.
            if (recordsMap != null && !recordsMap.isEmpty()) {
                bidRecords.putAll(recordsMap);
            }
        }
    }

    /**
     * 检查SDK是否准备就绪
     * @return 是否准备就绪
     */
    private boolean isSdkReady() {
        return AdLoaderFactory.createProvider(decode(new byte[]{}, new byte[]{})) != null;
    }

    /**
     * 获取竞价信息
     * @param index 索引
     * @param isFromCache 是否来自缓存
     * @return 竞价信息映射
     */
    public ArrayMap<String, String> getBidInfo(int index, boolean isFromCache) {
        // An unknown index gives null here and ends in the null return below.
        BidRecordBean record = bidRecords.get(index);

        // 检查记录是否存在且未过期
        if (record != null && !isExpired(record)) {
            ArrayMap<String, String> arrayMap = new ArrayMap<>();

            // 设置资源标签
            if (decode(new byte[]{}, new byte[]{}).equals(record.sourceType)) {
                arrayMap.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            } else if (decode(new byte[]{}, new byte[]{}).equals(record.sourceType)) {
                arrayMap.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            } else if (decode(new byte[]{}, new byte[]{}).equals(record.sourceType)) {
                arrayMap.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            } else if (decode(new byte[]{}, new byte[]{}).equals(record.sourceType)) {
                arrayMap.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            } else {
                arrayMap.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            }

            // 设置所有字段
            arrayMap.put(decode(new byte[]{}, new byte[]{}), String.valueOf((int) ((record.ecpm + ConfigManager.getInstance().getRatioOne().doubleValue()) * 100)));
            // The unnumbered entry above adds ratio one to ecpm, multiplies by 100 and truncates
            // toward zero: ecpm 1.5 with ratio 0.25 gives (1.75 × 100) = 175, stored as "175".
            arrayMap.put(decode(new byte[]{}, new byte[]{}), isFromCache ? decode(new byte[]{}, new byte[]{}) : decode(new byte[]{}, new byte[]{}));
            // isShowed is only set to true by markShowed on a matching ad id.
            arrayMap.put(decode(new byte[]{}, new byte[]{}), record.isShowed ? decode(new byte[]{}, new byte[]{}) : decode(new byte[]{}, new byte[]{}));

            return arrayMap;
        } else if (record != null) {
            // 如果记录存在但已过期，从缓存中移除
            bidRecords.remove(index);
            // An expired entry is dropped and the map persisted, so later calls for this index
            // also return null until recordBid stores a new one.
            scheduleSave();
        }
        // Both a missing and an expired record give null, not an empty map.
        return null;
    }

    /**
     * 标记为已展示
     * @param sessionId 会话ID
     * @param adId 广告ID
     * @param index 索引
     */
    public void markShowed(String sessionId, String adId, int index) {
        // 输出调试日志
        LogUtil.logVerboseLong(logTag,
                decode(new byte[]{}, new byte[]{}) + adId + decode(new byte[]{}, new byte[]{}) + index + decode(new byte[]{}, new byte[]{}) + sessionId);

        // 获取记录并更新展示状态
        BidRecordBean record = bidRecords.get(index);
        // The ad id is matched against the record's sourceSessionId; the sessionId argument is
        // only logged. A null adId or missing record changes nothing.
        if (record != null && adId != null && adId.equals(record.sourceSessionId)) {
            // The record is changed in place; the map holds this same object, so the next save
            // writes the flag.
            record.isShowed = true;
            scheduleSave();
        }
    }

    /**
     * 记录竞价信息
     * @param checkBidResult 验证竞价
     * @param sessionId 会话ID
     * @param adId 广告ID
     * @param sourceType 来源类型
     * @param sdkAdId SDK广告ID
     * @param index 索引
     * @param ecpm 每千次展示费用
     * @param priceUnit 价格单位
     * @param isDirectCache 是否直接缓存
     * @param timestamp 时间戳
     */
    public void recordBid(boolean checkBidResult, String sessionId, String adId, String sourceType, String sdkAdId, int index, double ecpm, String priceUnit, boolean isDirectCache, long timestamp) {
        // 输出调试日志
        LogUtil.logVerboseLong(logTag,
                decode(new byte[]{}, new byte[]{}) + adId + decode(new byte[]{}, new byte[]{}) + ecpm + decode(new byte[]{}, new byte[]{}) + index + decode(new byte[]{}, new byte[]{}) + sourceType + decode(new byte[]{}, new byte[]{}) + sdkAdId + decode(new byte[]{}, new byte[]{}) + priceUnit + decode(new byte[]{}, new byte[]{}) + checkBidResult + decode(new byte[]{}, new byte[]{}) + sessionId + decode(new byte[]{}, new byte[]{}) + isDirectCache + decode(new byte[]{}, new byte[]{}) + timestamp);

        // 验证参数有效性
        if (adId == null || sdkAdId == null) {
            // Calls without adId or sdkAdId are dropped without storing anything.
            return;
        }

        // 获取当前记录
        BidRecordBean existingRecord = bidRecords.get(index);
        // The existing record is serialized for the log only when debug logging is on.
        if (existingRecord != null && LogUtil.isDebugEnabled()) {
            LogUtil.logVerboseLong(logTag, decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(existingRecord));
        }

        // 创建新记录或更新现有记录
        if (existingRecord == null || isExpired(existingRecord) || !sessionId.equals(existingRecord.sessionId) || existingRecord.ecpm < ecpm) {
            // A new record replaces the old when the slot is empty, the old is expired, the
            // session differs, or the new ecpm is strictly higher: with a fresh same-session
            // record at 2.0, a bid of 1.5 or 2.0 is ignored and 3.0 replaces it.
            existingRecord = new BidRecordBean(sessionId, adId, sourceType, sdkAdId, index, ecpm, priceUnit, isDirectCache, timestamp);
            // put overwrites the previous entry at this index, so each index holds at most one
            // record.
            bidRecords.put(index, existingRecord);
            scheduleSave();
        }
    }

    /**
     * 提交保存任务
     */
    private void scheduleSave() {
        ThreadHelper.cancel(() -> saveRecords());
    }

    /**
     * 保存记录
     */
    private void saveRecords() {
        // The whole map is serialized each time, so one save rewrites every record; loadRecords
        // reads the integer keys back through its TypeReference.
        String json = JSON.toJSONString(bidRecords);
        LogUtil.logVerboseLong(logTag, decode(new byte[]{}, new byte[]{}) + json);
        kvStore.encode(storageKey, json);
    }

    /**
     * 检查记录是否过期
     * @param record 记录
     * @return 是否过期
     */
    private boolean isExpired(BidRecordBean record) {
        long currentTime = System.currentTimeMillis();
        long oneDayMillis = 24 * 60 * 60 * 1000L; // 24小时的毫秒数
        // A record counts as expired once more than 86,400,000 ms have passed since requestTime;
        // at exactly 24 hours it is still valid.
        return currentTime - record.requestTime > oneDayMillis;
    }
}
