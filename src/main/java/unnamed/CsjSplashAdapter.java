/*
 * Loads a splash ad through the ad SDK's TTAdNative and CSJSplashAd types, shows it, and forwards
 * its show, click and close events to the shared ad listener. loadAd builds an AdSlot and requests
 * the ad with a 5000 ms timeout. On render success the ad is stored in splashAd and success is
 * reported, and showAd needs that stored ad plus a request container. In icon mode, showAd also
 * fills the SplashClickEyeManager singleton with the ad, its view, its on-screen position and a
 * target size. It then registers a SplashClickEye listener, which passes the view to that manager
 * when the SDK reports the click-eye ready.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.global.AdSourceType;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * @desc: 穿山甲开屏加载器
 */
public class CsjSplashAdapter extends AdBiddingLoader {

    /**
     * Set only on render success, and read by showAd, getMediaObject and getAdExtraInfo; showAd
     * does nothing while it is still null.
     */
    public CSJSplashAd splashAd;

    /**
     * Created in showAd only in icon mode, where it is registered as the SDK's click-eye listener;
     * otherwise it stays null.
     */
    public CsjSplashAdapter.SplashClickEye clickEye;

    /**
     * Refers to the SplashClickEyeManager singleton once showAd has done icon setup;
     * logClickEyeState reads the manager's state only when this is non-null.
     */
    public SplashClickEyeManager splashManager;

    /**
     * Copied from the position config at construction; it chooses between the custom slot and
     * buildLoadAdSlot in createAdSlot, and gates all click-eye setup and teardown.
     */
    public final boolean useIcon;

    public CsjSplashAdapter(Context context, AbstractPlugin plugin, PositionConfigBean.PositionConfigItem config, AdListener2 adListener, AdRequestParams params, String adm) {
        super(context, plugin, config, adListener, params, adm);
        useIcon = config.isUseIcon();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }

    /**
     * In icon mode the slot starts at a 1080x1920 accepted image size. If the request has a
     * container, that is replaced by the container's measured size, or by the app screen size when
     * the container is not laid out yet; for example, a 720x0 container falls back to the screen
     * size. A non-empty adm is attached as the bid payload before applyBidParams runs.
     */
    public final AdSlot createAdSlot() {
        if (useIcon) {

            AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId).setImageAcceptedSize(1080, 1920);

            ViewGroup container = requestParams.getContainer();
            if (container != null) {
                int width = container.getWidth();
                int height = container.getHeight();
                if (width > 0 && height > 0) {
                    builder.setImageAcceptedSize(width, height);
                } else {
                    builder.setImageAcceptedSize(ScreenUtils.getAppScreenWidth(), ScreenUtils.getAppScreenHeight());
                }


            }

            if (!TextUtils.isEmpty(adm)) {
                builder.withBid(adm);
            }
            applyBidParams(builder);

            return builder.build();
        } else {
            return buildLoadAdSlot();
        }

    }

    @Override
    public String getBidToken() {
        // Builds a fresh slot on each call, so the token follows the current icon setting and
        // container size.
        return TTAdSdk.getAdManager().getBiddingToken(createAdSlot(), true, 3);
    }

    // 开屏关闭时记录 icon 开屏状态，调试模式下未就绪时弹出提示
    private void logClickEyeState() {
        boolean enabled = useIcon;
        // With icon mode on but no manager yet, because showAd has not reached icon setup, neither
        // branch logs anything.
        if (enabled) {
            SplashClickEyeManager manager = splashManager;
            if (manager != null) {
                boolean readyToShow = manager.readyToShow;
                // The readiness flag is appended to the message, so the log line and the debug
                // toast both show it.
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + readyToShow;
                LogUtil.logWarn(null, message);
                if (DebugConfig.isDebug() && !readyToShow) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
        if (!enabled) {
            LogUtil.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void loadAd() {

        // The slot is built at load time, so in icon mode the container's size at this moment
        // decides the accepted image size.
        AdSlot adSlot = createAdSlot();

        TTAdNative adNative = createAdNative();
        // Results come only from these callbacks, and success is reported on render rather than on
        // load; the trailing 5000 is the load timeout in milliseconds.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

            // Left empty because success is reported from onSplashRenderSuccess, when a
            // CSJSplashAd is available to store.
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // Both base failure hooks are called, the second with the SDK error code and
                // message joined into one string.
                onLoadFailed();

                onLoadFailed(csjAdError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + csjAdError.getMsg());

                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                // Stored before onLoadSucceeded, so a caller that reacts to success can call
                // showAd right away.
                splashAd = csjSplashAd;

                // 优先处理 mediaExtraInfo
                applyExtras(csjSplashAd.getMediaExtraInfo());

                if (adListener != null) {
                    onLoadSucceeded();
                }

                // Only ads of interaction type 4 get an AppDownloadListener; other types are left
                // without one.
                if (csjSplashAd.getInteractionType() == 4) {
                    csjSplashAd.setDownloadListener(new AppDownloadListener());
                }

                // Registered at render time, so the event callbacks are in place before any showAd
                // call.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdShowed();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (adListener != null) {
                            adListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + closeType);
                        // Runs before the listener is notified, so the readiness flag is logged as
                        // it stood at close time.
                        logClickEyeState();


                        /*----------------关闭开屏 START----------------*/
                        // 1. 按关闭类型通知监听
                        switch (closeType) {
                            // Types 2 and 4 call beforeAdClosed ahead of onAdClosed; type 1, type
                            // 3 and any unknown type call only onAdClosed.
                            case 1:
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                if (adListener != null) {
                                    adListener.onAdClosed();
                                }
                                break;
                            case 2:
                            case 4:
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                                if (adListener != null) {
                                    adListener.beforeAdClosed();
                                    adListener.onAdClosed();
                                }
                                break;
                            case 3:
                                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                                if (adListener != null) {
                                    adListener.onAdClosed();
                                }
                                break;
                            default:
                                if (adListener != null) {
                                    adListener.onAdClosed();
                                }
                                break;
                        }

                        // 2. icon开屏进入icon
                        boolean isShowing = SplashClickEyeManager.getInstance().readyToShow;
                        // Reads the singleton directly, so it works even when splashManager was
                        // never set. The manager is closed here only if the click-eye never became
                        // ready; otherwise it is left for onSplashClickEyeClose.
                        if (useIcon && !isShowing) {
                            SplashClickEyeManager.getInstance().close();
                        }

                        /*----------------关闭开屏 END----------------*/


                    }
                });

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                // Reported the same way as a load failure; splashAd stays unset, so a later showAd
                // does nothing.
                onLoadFailed();

                onLoadFailed(csjAdError.getCode() + StringDecoder.decode(new byte[]{}, new byte[]{}) + csjAdError.getMsg());

                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));


            }

        }, 5000);
    }

    @Override
    public void showAd(Activity activity) {

        // Returns without doing anything unless both a rendered ad and a container exist; the
        // activity is used only by the icon setup below.
        if (splashAd != null && requestParams != null && requestParams.getContainer() != null) {
            splashAd.showSplashView(requestParams.getContainer());

            if (useIcon) {

                LogUtil.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));

                CSJSplashAd csjSplashAd = splashAd;
                final View splashView = csjSplashAd.getSplashView();
                // Without a splash view the click-eye has nothing to work with, so setup stops
                // after the normal show.
                if (splashView == null) {
                    return;
                }
                // The request's isReady flag becomes clickEyeEnabled, which later decides whether
                // the ready callback actually shows the click-eye.
                clickEye = new CsjSplashAdapter.SplashClickEye(activity, csjSplashAd, requestParams.getContainer(), splashView, requestParams.isReady());

                csjSplashAd.setSplashClickEyeListener(clickEye);

                splashManager = SplashClickEyeManager.getInstance();

                // Records the ad, its view, the view's current screen position and the window's
                // decor size in the shared manager for the click-eye code to read.
                View decorView = activity.getWindow().getDecorView();
                splashManager.splashAdRef = new SoftReference<>(csjSplashAd);
                splashManager.splashView = splashView;
                // getLocationOnScreen writes x and y into the manager's array in place, so
                // originSplashPos must already hold at least two ints.
                splashView.getLocationOnScreen(splashManager.originSplashPos);
                splashManager.decorViewWidth = decorView.getWidth();
                splashManager.decorViewHeight = decorView.getHeight();

                Context context = AppUtils3.getApplication();
                int min = Math.min(context.getApplicationContext().getResources().getDisplayMetrics().heightPixels,
                        context.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
                SoftReference<CSJSplashAd> reference = splashManager.splashAdRef;
                // When the ad supplies a click-eye size in dp, that size is converted to pixels
                // and used.
                if (reference != null && reference.get() != null
                        && splashManager.splashAdRef.get().getSplashClickEyeSizeToDp() != null) {
                    splashManager.clickEyeWidth = DensityUtil.dpToPx(splashManager.splashAdRef.get().getSplashClickEyeSizeToDp()[0]);
                    splashManager.clickEyeHeight = DensityUtil.dpToPx(splashManager.splashAdRef.get().getSplashClickEyeSizeToDp()[1]);
                } else {
                    // 未下发尺寸时取屏幕短边的 30% 作为宽，按 9:16 计算高
                    splashManager.clickEyeWidth = Math.round(min * 0.3F);
                    // Example: on a 1080x2340 display min is 1080, the width is round(324.0) = 324
                    // and the height is round(324 * 16 / 9.0) = 576.
                    splashManager.clickEyeHeight = Math.round(splashManager.clickEyeWidth * 16 / 9.0F);
                }

            } else {
                LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

    }


    /**
     * Receives the SDK's click-eye callbacks for one shown ad and forwards them to the
     * SplashClickEyeManager singleton; the activity is held only through a SoftReference.
     */
    public static class SplashClickEye implements CSJSplashAd.SplashClickEyeListener {


        public SoftReference<Activity> activityRef;


        public CSJSplashAd splashAd;


        public ViewGroup container;


        public View splashView;


        /**
         * Taken from the request's isReady at construction; when it is false, the ready callback
         * marks the manager ready but shows nothing.
         */
        public boolean clickEyeEnabled = false;


        public SplashClickEye(Activity activity, CSJSplashAd splashAd, ViewGroup container, View splashView, boolean clickEyeEnabled) {
            this.activityRef = new SoftReference<>(activity);
            this.splashAd = splashAd;
            this.container = container;
            this.splashView = splashView;
            this.clickEyeEnabled = clickEyeEnabled;
        }

        @Override
        public void onSplashClickEyeClick() {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onSplashClickEyeClose() {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            SplashClickEyeManager manager = SplashClickEyeManager.getInstance();


            boolean isShowing = manager.readyToShow;

            // The shared manager is closed on every click-eye close, whatever its readiness.
            manager.close();


        }

        @Override
        public void onSplashClickEyeReadyToShow(CSJSplashAd splashAd) {
            LogUtil.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Set before the checks below, so onSplashAdClose treats the click-eye as ready and
            // skips its own close, even if nothing is shown here.
            SplashClickEyeManager.getInstance().readyToShow = true;

            if (activityRef.get() != null && this.splashAd != null && container != null && clickEyeEnabled) {
                // Shows using the stored view and container; the callback gets this listener and
                // the ad passed in by the SDK.
                SplashClickEyeManager.getInstance().showClickEye(splashView, container, new ReadyToShowCallback(this, splashAd));
            }
        }
    }

    @Override
    public Object getMediaObject() {
        // Returns the rendered ad, or null before any render success.
        return splashAd;
    }

    @Override
    public Object getAdExtraInfo() throws Throwable {
        // Follows two fields and then one method by reflection, each named by a decoded string,
        // and casts the final result to JSONObject. A reflection failure or a result of any other
        // type reaches the caller as an exception.
        Object firstLevel = ReflectUtils.reflect(splashAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();

        Object secondLevel = ReflectUtils.reflect(firstLevel).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();

        Object extraInfo = ReflectUtils.reflect(secondLevel).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();

        JSONObject string = (JSONObject) extraInfo;

        return string;
    }

}
