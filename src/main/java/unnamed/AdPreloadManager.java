/*
 * Decides whether to re-run ad loads for cached ad loaders, based on a spend amount and a
 * server-supplied list of risk platforms. startPreloadAds first compares the amount with a
 * threshold, then requests the platform list, indexes it by lowercased platform name, and walks
 * four AdCache groups to collect loaders that match a platform's ad ids, position types, eCPM
 * floor and bidding rule. The loaders it collects are checked one by one by canPreload, and each
 * that passes gets a fresh AdLoadController whose load is restarted. A static AtomicBoolean lets
 * only one preload pass be in progress; every exit path of a pass resets it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.talratra.guang.adcore.ad.data.AbnormalParamResp;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPreloadManager {

    /**
     * Set when a preload pass starts and cleared on each exit path: amount below threshold, empty
     * or failed platform response, or after the loaders are handed to preloadLoaders.
     */
    private static final AtomicBoolean preloadRunning = new AtomicBoolean(false);

    /**
     * Adds qualifying loaders from every set in adGroups to into, keyed by position id. A loader
     * with the same position id found later replaces the earlier one, even across calls, so the
     * last cache group scanned wins. The label only tags log lines. A null or empty adGroups only
     * logs; null sets, null cached ads and null loaders are skipped.
     */
    private static void collectValidLoaders(Collection<? extends SortedSet<CachedAd>> adGroups, ArrayMap<String, AbnormalParamResp.AbnormalParam> riskMap, ArrayMap<String, AdLoader> into, String label) {
        if (adGroups == null || adGroups.isEmpty()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        for (SortedSet<CachedAd> adSet : adGroups) {

            if (adSet == null) continue;

            Iterator<CachedAd> iterator = adSet.iterator();

            while (iterator.hasNext()) {
                CachedAd cachedAd = iterator.next();

                if (cachedAd == null) continue;

                AdLoader loader = cachedAd.loader;

                if (loader == null) continue;

                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedAd.toString());

                String platform;

                // A loader without a config falls back to a fixed decoded platform name, which
                // then has to pass the same map lookup.
                if (loader.getConfig() != null) {
                    platform = loader.getConfig().getAdPlatform();
                }
                else {
                    platform = StringDecoder.decode(new byte[]{}, new byte[]{});
                }

                // The lookup is case-insensitive because buildPlatformMap lowercases every key and
                // the platform name is lowercased here too.
                if (!riskMap.containsKey(platform.toLowerCase())) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}) + platform + StringDecoder.decode(new byte[]{}, new byte[]{}) + riskMap.keySet().toString());
                    continue;
                }

                AbnormalParamResp.AbnormalParam param = riskMap.get(platform.toLowerCase());

                // containsKey can be true while the stored value is null, so the value is still
                // checked.
                if (param == null) continue;

                // The loader passes only if the platform's ad id list holds either a fixed decoded
                // marker value or this loader's own ad id.
                if (!param.getAdIds().contains(StringDecoder.decode(new byte[]{}, new byte[]{})) && !param.getAdIds().contains(loader.getAdId())) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId());
                    continue;
                }

                // -99 matches every ad position type
                if (param.getAdPosTypes().contains(-99) || param.getAdPosTypes().contains(loader.getAdPosType())) {

                    // The platform eCPM is a strict floor. For example, a floor of 10 with a
                    // loader eCPM of 12 passes, but a loader eCPM of exactly 10 is rejected.
                    if (param.getEcpm() < loader.getEcpm()) {

                        // Bidding loaders, client-side or server-side, are accepted only when the
                        // platform sets includeBid. Non-bidding loaders always pass this step.
                        if (param.isIncludeBid() || (!loader.isBidding() && !loader.isServerBidding())) {
                            // The key is the position id on both branches, so two loaders sharing
                            // a position id collapse into one entry.
                            String loaderKey;
                            if (TextUtils.isEmpty(loader.getPositionId())) {
                                loaderKey = loader.getPositionId();
                            }
                            else {
                                loaderKey = loader.getPositionId();
                            }
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}) + loaderKey);
                            // The loader is marked preloaded when it is collected, before
                            // canPreload runs, so it keeps the flag even if it is later rejected
                            // or overwritten in the map.
                            loader.setPreloaded(true);
                            into.put(loaderKey, loader);
                        }
                        else {
                            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                    else {
                        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + param.getEcpm());
                    }
                }
                else {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + label + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdPosType());
                }
            }
        }

    }

    /**
     * Fetches the risk-platform list and reports it to observer exactly once. The observer gets
     * the parsed list on success, or null when the response is null, the parse yields null, or the
     * request fails.
     */
    private static void requestRiskPlatforms(Observer<List<AbnormalParamResp.AbnormalParam>> observer) {

        String url;
        // SwitchConfig mode 0 picks one decoded endpoint; any other mode picks the second one.
        if (AdModuleRegistry.getModule(SwitchConfig.class).getMode() == 0) {
            url = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        else {
            url = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        // The signed string returned by buildSignature is what gets passed to setUrl, not the bare
        // url.
        String signature = DeviceParamHelper.buildSignature(url, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        JsonEnvelopeRequest.newBuilder(SdkCore.getAppContext()).setUrl(signature).setSuccessListener(response -> {

            List<AbnormalParamResp.AbnormalParam> riskPlatforms = null;

            if (response != null) {
                if (SdkCore.isDebugEnabled()) {
                    LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + response.toString());
                }

                // fastjson parses the response's string form into AbnormalParamResp. The list
                // inside may itself be null or empty, and the caller handles both cases.
                AbnormalParamResp resp = JSON.parseObject(response.toString(), AbnormalParamResp.class);

                if (resp != null) {
                    riskPlatforms = resp.getRiskPlatforms();
                }
            }

            if (observer != null) {
                observer.onChanged(riskPlatforms);
            }
        }).setErrorListener(volleyError -> {
            if (observer != null) {
                observer.onChanged(null);
            }
        }).setRetryCount(1).setTag(new DefaultRetryPolicy(15000, 3, 1.0f)).build().send();
    }

    /**
     * Starts a new load for the loader's position id. It uses a fresh AdLoadController built over
     * a TextHolder of that id, rather than the loader's existing controller. Does nothing if the
     * context or loader is null.
     */
    private static void preloadAd(Context context, AdLoader loader) {

        if (context == null || loader == null) {
            return;
        }

        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}));

        TextHolder holder = new TextHolder(loader.getPositionId());

        AdLoadController controller = new AdLoadController(context, holder);

        controller.restartLoad();
    }

    /**
     * Indexes the platforms by lowercased platform name. If two entries lowercase to the same
     * name, the later one in the list replaces the earlier.
     */
    private static ArrayMap<String, AbnormalParamResp.AbnormalParam> buildPlatformMap(List<AbnormalParamResp.AbnormalParam> list) {
        ArrayMap<String, AbnormalParamResp.AbnormalParam> map = new ArrayMap<>();

        for (AbnormalParamResp.AbnormalParam param : list) {
            map.put(param.getPlatform().toLowerCase(), param);
        }

        return map;
    }

    /**
     * Entry point for a preload pass. It stops early if a pass is already running, or if amount is
     * below the threshold. The threshold is 500.0 unless the config supplies a RiskShow. For
     * example, with no RiskShow an amount of 300 stops here, while a RiskShow threshold of 200
     * lets the same amount continue.
     */
    public static void startPreloadAds(final Context context, final double amount) {

        // get followed by set is two separate steps, so the flag guards against re-entry only
        // between completed calls.
        if (preloadRunning.get()) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        preloadRunning.set(true);
        LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        double threshold = 500.0;

        AdConfig4.RiskShow riskShow = ConfigManager.getInstance().getRiskShow();

        if (riskShow != null) {
            threshold = riskShow.threshold;
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + threshold);
        }

        if (amount < threshold) {
            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + amount + StringDecoder.decode(new byte[]{}, new byte[]{}) + threshold);
            // The flag is cleared before returning so that a later call with a larger amount can
            // start a pass.
            preloadRunning.set(false);
            return;
        }

        // The rest of the pass runs in the response callback, so this method returns before any
        // loaders are collected.
        requestRiskPlatforms(platforms -> {

            // A failed request reaches here as null, so this branch also covers network errors and
            // clears the flag.
            if (platforms == null || platforms.size() < 1) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                preloadRunning.set(false);
                return;
            }

            ArrayMap<String, AbnormalParamResp.AbnormalParam> platformMap = buildPlatformMap(platforms);

            if (SdkCore.isDebugEnabled()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(platformMap));
            }

            ArrayMap<String, AdLoader> loaders = new ArrayMap<>();

            // The four cache groups are scanned in a fixed order. Because collectValidLoaders
            // overwrites by position id, a loader from a later group replaces one from an earlier
            // group with the same id.
            Collection<? extends SortedSet<CachedAd>> nameEntries = AdCache.numberFactory().getEntries();
            collectValidLoaders(nameEntries, platformMap, loaders, StringDecoder.decode(new byte[]{}, new byte[]{}));

            Collection<? extends SortedSet<CachedAd>> keyEntries = AdCache.stringFactory().getEntries();
            collectValidLoaders(keyEntries, platformMap, loaders, StringDecoder.decode(new byte[]{}, new byte[]{}));

            Collection<? extends SortedSet<CachedAd>> supplierEntries = AdCache.sinkFactory().getEntries();
            collectValidLoaders(supplierEntries, platformMap, loaders, StringDecoder.decode(new byte[]{}, new byte[]{}));

            Collection<? extends SortedSet<CachedAd>> sinkEntries = AdCache.getSink().getEntries();
            collectValidLoaders(sinkEntries, platformMap, loaders, StringDecoder.decode(new byte[]{}, new byte[]{}));

            preloadLoaders(context, loaders);
            // The flag is cleared only after preloadLoaders returns, so the restart calls made by
            // preloadAd count as part of the pass.
            preloadRunning.set(false);

            LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

        });

    }

    /**
     * Runs canPreload on each collected loader and starts a load for those that pass. Null or
     * empty input is a no-op.
     */
    private static void preloadLoaders(Context context, ArrayMap<String, AdLoader> loaders) {

        if (loaders == null || loaders.isEmpty()) return;

        for (String key : loaders.keySet()) {

            AdLoader loader = loaders.get(key);

            if (loader == null) continue;

            if (canPreload(loader)) preloadAd(context, loader);
        }

    }

    /**
     * Returns true only when the loader has a controller and none of the blocking checks below
     * applies. Each failed check logs the position id and ad id, then returns false. A null loader
     * or a null controller returns false without logging.
     */
    private static boolean canPreload(AdLoader loader) {

        if (loader != null && loader.getController() != null) {

            AdLoadController controller = loader.getController();

            if (controller.isFlag64Set()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            if (controller.hasFallbackConfig()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            if (controller.isNoCache()) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            // Rejects the loader when the numberFactory cache already holds a loader under the
            // controller's effective position key.
            if (AdCache.numberFactory().hasLoader(controller.getEffectivePositionKey())) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            // listenerEnabled is true only when request params exist and ask for a hardcoded code
            // id. In that case the stringFactory count check below is skipped.
            boolean listenerEnabled;
            if (controller.getRequestParams() != null && controller.getRequestParams().isHardcodeCodeId()) {
                listenerEnabled = true;
            }
            else {
                listenerEnabled = false;
            }

            // Without a hardcoded code id, any positive cached count for the controller's
            // load-count text blocks the preload.
            if (!listenerEnabled && AdCache.stringFactory().getCount(controller.getLoadCountText(), true) > 0) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            // A non-null result from the sinkFactory lookup, using load id, position id text and
            // override id, means an ad is already available there.
            if (AdCache.sinkFactory().loadDirect(controller.getLoadId(), controller.getPositionIdText(), controller.getOverrideId()) != null) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            // The last check peeks the shared sink by the same load-count text used above. Only if
            // this also finds nothing does canPreload return true.
            if (AdCache.getSink().peek(controller.getLoadCountText()) != null) {
                LogUtil.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getAdId() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return false;
            }

            return true;
        }
        else {
            return false;
        }
    }

}
