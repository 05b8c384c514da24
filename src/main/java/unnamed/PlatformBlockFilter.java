/*
 * Blocks a config item when a stored per-platform flag is false. The key is the upper-cased
 * platform name, and a missing key defaults to true, so unknown platforms pass. An empty platform
 * is never blocked. A blocked item logs five warnings.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public class PlatformBlockFilter implements BlockFilter {
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    private boolean isBlocked(String adPlatform) {
        if (TextUtils.isEmpty(adPlatform)) {
            return false;
        }
        // For example, "abc" reads key "ABC", and if no value is stored the true default gives
        // false, so the item is not blocked.
        return !MmkvProvider.openMmkv(StringDecoder.decode(new byte[]{}, new byte[]{})).getBoolean(adPlatform.toUpperCase(), true);
    }

    @Override
    public boolean shouldBlock(PositionConfigBean.PositionConfigItem item) {
        String adPlatform = item.getAdPlatform();
        boolean blocked = isBlocked(adPlatform);
        if (blocked) {
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlatform + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdId());
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return blocked;
    }
}
