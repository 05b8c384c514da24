/*
 * Holds one ad slot's price, source name, slot id, format type and priority, copied either from an
 * AdLoader or from an AdPositionInfo with a type and priority supplied by the caller. Every field
 * except type is final. The is* predicates compare type with the four TYPE_ constants, and
 * getTypeName uses them to pick a decoded label.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告位元数据。
 */
public class AdSlotInfo2 {

    public static final int TYPE_NONE = 0; // 占位或未知广告类型
    public static final int TYPE_REWARD = 1; // 激励视频广告
    public static final int TYPE_INTERSTITIAL = 2; // 插屏广告
    public static final int TYPE_SPLASH = 3; // 开屏广告

    public final double price;
    public final String sourceName;
    public final String slotId;

    /**
     * Not final like the others, so the format can be changed after construction; a value outside
     * the four constants makes every is* check false.
     */
    public int type;
    public final int priority;

    public AdSlotInfo2(AdLoader loader) {
        this.price = loader.getEcpm();
        this.sourceName = loader.getSourceName();
        this.slotId = loader.getAdId();
        // Checked in the order reward, interstitial, splash, so a loader reporting several formats
        // takes the first match, and one reporting none gets TYPE_NONE.
        if (loader.isRewardVideo()) {
            type = TYPE_REWARD;
        } else {
            if (loader.isInterstitial()) {
                type = TYPE_INTERSTITIAL;
            } else {
                if (loader.isSplash()) {
                    type = TYPE_SPLASH;
                } else {
                    type = TYPE_NONE;
                }
            }
        }
        this.priority = loader.getPriority();
    }

    /**
     * Tests formats in the same order as the constructor; the final branch is reached only when
     * type holds something outside the four constants, for example 7.
     */
    public String getTypeName() {
        if (isReward()) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        if (isInterstitial()) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        if (isSplash()) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else if (isNone()) {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
    }

    /**
     * 标识是否为插屏广告。
     *
     * @return {@code true} 当广告为插屏格式时。
     */
    public boolean isInterstitial() {
        return type == TYPE_INTERSTITIAL;
    }

    public boolean isNone() {
        return type == TYPE_NONE;
    }

    /**
     * 检查广告是否为开屏展示。
     *
     * @return {@code true} 当广告已设置开屏格式时。
     */
    public boolean isSplash() {
        return type == TYPE_SPLASH;
    }

    /**
     * 检查广告是否为激励视频。
     *
     * @return {@code true} 当广告为激励视频时。
     */
    public boolean isReward() {
        return type == TYPE_REWARD;
    }

    /**
     * The type is stored as given, without checking it against the TYPE_ constants, and the
     * priority comes from the caller rather than from the source.
     */
    public AdSlotInfo2(AdPositionInfo source, int type, int priority) {
        this.price = source.getEcpmRaw();
        this.sourceName = source.getSourceName();
        this.slotId = source.getPlacementId();
        this.type = type;
        this.priority = priority;
    }
}
