/*
 * Extends the platform loader with logging only: startLoad runs the inherited load and then logs
 * the ad unit id, and onLoadError writes one formatted error line under the inherited log tag. All
 * the log text comes from StringDecoder.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.Locale;

public class AdLoaderBase extends PlatformAdLoader {

    public AdLoaderBase(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config, AdListener2 adListener, AdRequestParams requestParams, String requestId) {
        super(context, plugin, config, adListener, requestParams, requestId);
    }

    @Override
    public void startLoad() {
        // The inherited load runs first, so the info log is written after it returns.
        super.startLoad();
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId);
        String msg = StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adPlatform + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void onLoadError(String msg) {
        String adUnit;
        // Falls back to adPlatform when adUnitId is null, empty or equal to one decoded
        // placeholder value, so the line names the platform instead of an empty unit.
        if (!TextUtils.isEmpty(adUnitId) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adUnitId)) {
            adUnit = adUnitId;
        } else {
            adUnit = adPlatform;
        }
        // The decoded pattern is filled in this order: the class simple name, codeId, positionId
        // and the chosen unit.
        String logInfo = String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, new byte[]{}), AdLoaderBase.class.getSimpleName(), codeId, positionId, adUnit);
        LogUtil.logError(logTag, logInfo);
    }

}
