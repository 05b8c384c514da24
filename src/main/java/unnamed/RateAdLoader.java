/*
 * Base class for ad loaders that adds a price rate, bid parameters for Baidu requests, and
 * reporting helpers on top of AdLoader. parseRate stores a scaled value or a negative sentinel in
 * the shared rate field, and getRateText later picks its text from that field and from isTypeFive.
 * reportExtras reads fields by reflection from the object a subclass builds in createAdObject and
 * passes them to AdReporter2. buildRequestParameters pulls cached bid info for the position into
 * the request builder. buildStatsMap turns another loader's eCPM and source into integer codes.
 */
package unnamed;

import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.lang.reflect.Field;
import java.util.HashMap;

public abstract class RateAdLoader extends AdLoader {
    /**
     * Sentinels kept below zero, so they can't collide with a parsed non-negative ratio: -2 marks
     * unparsable input and -1 marks null or empty input.
     */
    private static final double VALUE_INVALID = -2;
    private static final double VALUE_ABSENT = -1;
    /**
     * Double.MIN_VALUE is the smallest positive double, not the most negative one, so this is the
     * starting value that stands for a rate that has not been parsed yet.
     */
    private static final double VALUE_MIN_POSITIVE = Double.MIN_VALUE;

    private double rate = VALUE_MIN_POSITIVE;

    public RateAdLoader(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 listener, AdRequestParams requestParams, String positionId) {
        super(context, plugin, positionConfig, listener, requestParams, positionId);
    }

    /**
     * The result depends on the order of calls: parseRate must run first, or the not-yet-parsed
     * branch is taken. For example, parseRate("abc") sets -2, which matches neither of the first
     * two checks and falls to the last branch, the same branch as any parsed number.
     */
    public final String getRateText() {
        if (rate == VALUE_ABSENT) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (rate == VALUE_MIN_POSITIVE) {
            // Only the not-yet-parsed state splits further, by ad type.
            if (isTypeFive()) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            } else {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Does nothing when no listener is set; AdListener subtypes get the event id as well, while
     * plain AdListener2 listeners get only the code string.
     */
    public void reportError(int eventId, String httpCode) {
        AdListener2 listener = this.adListener;
        if (listener != null) {
            if (listener instanceof AdListener) {
                ((AdListener) listener).onError(new CodeMessage(eventId, httpCode));
            } else {
                listener.onAdFailed(httpCode);
            }
        }
    }

    /**
     * 返回 Object 的类名及其所有声明字段的值
     *
     * @param target 需要输出的 Java 对象
     */
    public String dumpFields(Object target) {
        Class obj_class = target.getClass();
        StringBuilder builder = new StringBuilder();
        String nt = System.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(obj_class.getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(nt);
        for (Field field : obj_class.getDeclaredFields()) {
            field.setAccessible(true);
            builder.append("  ").append(field.getName()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object value = null;
            try {
                // If the read fails, the swallowed exception leaves value null, and the field is
                // printed as null instead of stopping the dump.
                value = field.get(target);
            } catch (IllegalAccessException e) {
            }
            builder.append(value).append(nt);
        }
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return builder.toString();
    }

    public final boolean isTypeFive() {
        return adType == 5;
    }

    @Override
    public void reportExtras() {
        // Every value starts null, so if no ad object is built, or a field is missing or is not a
        // String, AdReporter2 receives null for it.
        Object ad = null;
        String id = null;
        String type = null;
        String title = null;
        String desc = null;
        String image = null;
        try {
            // createAdObject returns null unless a subclass overrides it; any Throwable it throws
            // is only logged.
            ad = createAdObject();
        } catch (Throwable e) {
            LogUtil.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (ad != null) {
            // The reflective field reads below are outside the try block, so a failure there is
            // not caught by this method.
            ReflectUtils reflect = ReflectUtils.reflect(ad);

            Object valueId = reflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            Object valueType = reflect.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
            Object valueTitle = reflect.field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .get();
            Object valueDesc = reflect.field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .get();
            Object valueImage = reflect.field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .get();
            // The price is read only for the debug log and is not passed to AdReporter2.
            Object valuePrice = reflect.field(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .get();

            if (valueId instanceof String) {
                id = (String) valueId;
            }

            if (valueType instanceof String) {
                type = (String) valueType;
            }

            if (valueTitle instanceof String) {
                title = (String) valueTitle;
            }

            if (valueDesc instanceof String) {
                desc = (String) valueDesc;
            }

            if (valueImage instanceof String) {
                image = (String) valueImage;
            }
            LogUtil.logDebug(
                    logTag,
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + id +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + type +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + title +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + desc +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + image + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                            valuePrice
            );
        }

        AdReporter2.setAdTitle(title);
        AdReporter2.setAdImage(image);
        AdReporter2.setAdDesc(desc);
        AdReporter2.setAdType(type);
        AdReporter2.setAdId(id);
    }

    /**
     * Hook for subclasses to supply the SDK ad object whose fields reportExtras reads.
     */
    public Object createAdObject() throws Throwable {
        return null;
    }

    /**
     * 构建百度请求参数
     */
    public RequestParameters.Builder buildRequestParameters() {
        RequestParameters.Builder parametersBuilder = new RequestParameters.Builder();

        // 查询广告位对应的竞价信息
        ArrayMap<String, String> bidInfo = BidRecordCache.getInstance().getBidInfo(adInfo.getAdPositionType(), isTypeFive());
        LogUtil.logVerboseLong(
                logTag,
                StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        isTypeFive() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adSource + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                        (bidInfo != null ? bidInfo.toString() : "")
        );
        // With no cached bid info, the builder is returned without custom extras and AdReporter2
        // is not updated. A key missing from the map puts a null value into its extra.
        if (bidInfo != null) {
            parametersBuilder.addCustExt(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
            parametersBuilder.addCustExt(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
            parametersBuilder.addCustExt(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
            parametersBuilder.addCustExt(
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    bidInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{}))
            );
            AdReporter2.setBidInfo(bidInfo.toString());
        }
        return parametersBuilder;
    }

    /**
     * Stores the result in rate as well as returning it, so it also changes what getRateText
     * returns. For example, "150" gives 1.5, null or "" gives -1, and "abc" gives -2.
     */
    public final double parseRate(@Nullable String ratio) {
        if (ratio == null || ratio.isEmpty()) {
            rate = VALUE_ABSENT;
        } else {
            try {
                rate = Double.parseDouble(ratio);
                rate = rate / 100;
            } catch (Exception e) {
                rate = VALUE_INVALID;
            }
        }
        return rate;
    }

    public HashMap<String, Object> buildStatsMap(AdLoader loader) {
        HashMap<String, Object> map = new HashMap<>();
        if( loader != null ) {
            // The eCPM is scaled by 100 and truncated toward zero: 1.239 becomes 123.9, which is
            // stored as 123.
            Integer rate = (int)(loader.getEcpm() * 100);
            map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), rate);

            String source = loader.getRequestParams().getSource();
            // The constant is the receiver of equals, so a null source matches no branch and falls
            // through to code 10, as any unknown source does.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(source)) {
                Integer sourceType = 1;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(source)) {
                Integer sourceType = 2;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(source)) {
                Integer sourceType = 3;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(source)) {
                Integer sourceType = 4;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(source)) {
                Integer sourceType = 5;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(source)) {
                Integer sourceType = 9;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            } else {
                Integer sourceType = 10;
                map.put(StringDecoder.decode(new byte[]{}, new byte[]{}), sourceType);
            }
        }

        // A null loader yields an empty map.
        return map;
    }
}
