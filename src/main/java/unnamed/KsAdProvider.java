/*
 * Ad plugin that starts KsAdSDK from the placement config and calls resume() once init has run.
 * onInit reads the app id, key and web key from the config. When the app id is empty it falls back
 * to the first value mapped under a decoded key, and if it is still empty it logs an error and
 * returns without initialising. The custom controller refuses installed-package, OAID and
 * phone-state access but still supplies values from device helpers.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.SdkConfig;

import java.util.List;

/**
 * 用于支持快手广告
 */
public class KsAdProvider extends AbstractPlugin {

    @Override
    public void onInit(Context context, AdConfig3 adPlaceConfig) {
        String config = StringDecoder.decode(new byte[]{}, new byte[]{});
        String appId = adPlaceConfig.getRewardId();
        String appKey = adPlaceConfig.getPlacementCode();
        String appWebKey = adPlaceConfig.getNativeId();
        // Example: an empty reward id with the mapping list ["x", "y"] gives appId "x"; a null or
        // empty list leaves it empty.
        if (TextUtils.isEmpty(appId)) {
            List<String> configList = adPlaceConfig.getMapping(config);
            if (configList != null && configList.size() > 0) {
                appId = configList.get(0);
            }
        }
        if (TextUtils.isEmpty(appId)) {
            LogUtil.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Debug mode follows isEnabled() from the config, and a null key or web key is passed to
        // the builder as an empty string.
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .appName(adPlaceConfig.getKeyword())
                .showNotification(true)
                .debug(adPlaceConfig.isEnabled())
                .appKey(appKey == null ? "" : appKey)
                .appWebKey(appWebKey == null ? "" : appWebKey)
                .customController(new KsCustomController() {
                    @Override
                    public boolean canReadInstalledPackages() {
                        return false;
                    }

                    @Override
                    public boolean canUseOaid() {
                        return false;
                    }

                    @Override
                    public String getOaid() {
                        return SdkCore.getParamsBuilder().getOaid();
                    }

                    @Override
                    public String getAndroidId() {
                        return DeviceInfo2.getUserAgent(context);
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getImei() {
                        return DeviceInfo2.getImei(context);
                    }
                }).build());
        // resume() is reached only after KsAdSDK.init, so the plugin is never resumed when no app
        // id was found.
        resume();
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public void reportEvent(boolean personalReportConfig) {
        super.reportEvent(personalReportConfig);
        // The personal-recommendation setting is forwarded to the SDK after the parent class has
        // handled it.
        KsAdSDK.setPersonalRecommend(personalReportConfig);
    }

    @Override
    public boolean isSupported(int adType) {
        return false;
    }

    @Override
    public boolean isDisabledFor(int adType) {
        // Only ad types 1 and 2 are disabled; isSupported returns false for every type.
        return adType == 1 || adType == 2;
    }
}
