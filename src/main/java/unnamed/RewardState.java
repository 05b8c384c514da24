/*
 * Process-wide reward state: a counter and a rewarded flag held in atomics and mirrored to an MMKV
 * store opened by a decoded name. Both are loaded once, when the lazily created instance is first
 * requested. incrementCounter and setRewarded update memory first and then persist.
 * reportRewardOnce claims the flag, sends a report, persists true when the response succeeds and
 * clears only the in-memory flag on an error, so a later call can try again.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单例类管理用户奖励状态，使用MMKV进行数据持久化。
 */
public final class RewardState {

    private static final String KEY_COUNT = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String KEY_FLAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final AtomicLong counter;
    private final AtomicBoolean rewarded;

    /**
     * 私有构造函数，从MMKV中读取初始值。
     */
    private RewardState() {
        this.counter = new AtomicLong(0L);
        this.rewarded = new AtomicBoolean(false);

        MMKV mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Missing entries default to 0 and false, so a fresh install starts with no count and no
        // reward.
        counter.set(mmkv.decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0L));
        rewarded.set(mmkv.decodeBool(StringDecoder.decode(new byte[]{}, new byte[]{}), false));
    }

    /**
     * 静态内部类持有单例实例，利用Java类加载机制保证线程安全的单例。
     */
    public static class Holder {
        /**
         * Built on first access to Holder, which is the first getInstance() call, and that call
         * also triggers the MMKV read.
         */
        private static final RewardState INSTANCE = new RewardState();

        private Holder() {
        }

        public static RewardState getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取RewardState的唯一实例。
     *
     * @return 唯一实例
     */
    public static RewardState getInstance() {
        return Holder.getInstance();
    }

    /**
     * 增加计数器，并将新的计数持久化到MMKV中。
     */
    public void incrementCounter() {
        // incrementAndGet keeps the in-memory count atomic across threads, but the MMKV write that
        // follows is a separate step, so concurrent calls may persist their values in either
        // order.
        long tempCount = counter.incrementAndGet();

        // 将更新后的值存储到MMKV中
        MMKV mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mmkv.encode(KEY_COUNT, tempCount);

        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + tempCount);
    }

    /**
     * 设置是否已奖励，并在MMKV中更新该状态。
     *
     * @param flag 是否已奖励
     */
    public void setRewarded(boolean flag) {
        this.rewarded.set(flag);
        MMKV mmkv = MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        mmkv.encode(KEY_FLAG, flag);

        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 上报一次奖励，并将奖励状态设置为true。
     */
    public void reportRewardOnce() {
        // 检查是否已经奖励过
        if (!RewardState.getInstance().isRewarded()) {
            // 设置rewarded为true，表示即将进行奖励上报
            rewarded.set(true);

            // The flag is set before sending, so calls made while the request is pending skip the
            // report; only the success callback writes true to MMKV.
            JSONObject json = new JSONObject();
            try {
                json.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
                EventReporter5.getInstance().reportWithCallback(json,
                        response -> {
                            // 奖励上报成功，更新状态
                            RewardState.getInstance().setRewarded(true);
                        },
                        error -> {
                            // 上报失败，仅重置rewarded状态
                            onReportError(error);
                        });
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void onReportError(VolleyError error) {
        // Only memory is reset; the persisted flag keeps whatever an earlier setRewarded call
        // wrote.
        rewarded.set(false);
    }

    /**
     * 获取是否已奖励。
     *
     * @return 是否已奖励
     */
    public boolean isRewarded() {
        return rewarded.get();
    }

    /**
     * 获取当前的计数器值，并记录日志。
     *
     * @return 当前计数器值
     */
    public long getCounter() {
        LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}) + this.counter);
        // The logged value and the returned value are read separately, so they can differ while
        // other threads increment.
        return counter.get();
    }
}
