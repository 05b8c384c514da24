/*
 * Loads one Baidu express feed ad through BaiduNativeManager and shows it in the container from
 * the request params. loadAd keeps the first returned response in expressResponse and may set eCPM
 * from it. It then attaches an interaction listener and calls render, so a load counts as
 * succeeded only on a successful render. No ad, a native failure or a render failure each store a
 * reason and call onLoadFailed. showAd and onBidLost read the same expressResponse, so they act
 * only after a load has stored one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

public class BaiduFeedAdLoader2 extends RateAdLoader {
  /**
   * Style type for which showAd narrows the view to three quarters of the screen width.
   */
  private static final int FEED_STYLE_TYPE = 41;
  private final BaiduNativeManager nativeManager;
  /**
   * Null until onNativeLoad stores a response; showAd, onBidLost and the exposure callback each
   * check it first.
   */
  private ExpressResponse expressResponse;

  public BaiduFeedAdLoader2(
      Context context,
      AbstractPlugin plugin,
      PositionConfigBean.PositionConfigItem configItem,
      AdListener2 adListener,
      AdRequestParams requestParams,
      String adsSourceStr) {
    super(context, plugin, configItem, adListener, requestParams, adsSourceStr);
    // codeId is read here, after the superclass constructor has run.
    nativeManager = new BaiduNativeManager(context, codeId);
  }

  @Override
  public AdSourceType getAdSourceType() {
    return AdSourceType.FEED;
  }


  /**
   * 竞价失败时通知百度
   *
   * @param lossInfo 竞胜方信息
   */
  @Override
  public void onBidLost(final AdLoader lossInfo) {
    // Superclass handling always runs; the SDK is told of the loss only if an ad was loaded.
    super.onBidLost(lossInfo);
    if (expressResponse != null) {
      String rate = getRateText();
      HashMap lossMap = buildStatsMap(lossInfo);
      LogUtil.logDebug(
          codeId, StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestParams().getSource() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + rate +
          StringDecoder.decode(new byte[]{}, new byte[]{}) + lossMap.toString());
      // Sends the rate text from getRateText and the stats map built from the winning loader.
      expressResponse.biddingFail(rate, lossMap);
    }
  }

  @Override
  public Object createAdObject() throws Throwable {
    // Reads a field, chosen by a decoded name, out of the loaded response through reflection.
    return ReflectUtils.reflect(expressResponse).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
  }

  @Override
  public void showAd(Activity activity) {
    // Each failed check reports code -100 and returns before anything is added to the container.
    if (expressResponse == null || !expressResponse.isAdAvailable()) {
      reportError(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
      return;
    }
    View view = expressResponse.getExpressAdView();
    if (requestParams.getContainer() == null || view == null) {
      reportError(-100, StringDecoder.decode(new byte[]{}, new byte[]{}));
      return;
    }
    ViewGroup.LayoutParams params;
    // Integer math multiplies before dividing: a 1080 px screen gives 1080 * 3 / 4 = 810 px wide,
    // with wrap-content height; other styles fill the parent width.
    if (expressResponse.getStyleType() == FEED_STYLE_TYPE) {
      int scaleWidth = ScreenUtils.getScreenWidth();
      scaleWidth = scaleWidth * 3 / 4;
      params = new ViewGroup.LayoutParams(scaleWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      params =
          new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // The activity is bound before the view is attached to the container.
    expressResponse.bindInteractionActivity(activity);
    requestParams.getContainer().addView(view, params);
  }

  @Override
  public void loadAd() {
    RequestParameters requestParameters = buildRequestParameters().build();
    // The app id from the alternate config field is set on the manager before each load.
    nativeManager.setAppSid(SdkCore.getAppConfig().getAppIdAlt());
    nativeManager.loadExpressAd(
        requestParameters,
        new BaiduNativeManager.ExpressAdListener() {
          @Override
          public void onNativeLoad(List<ExpressResponse> list) {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A null or empty list counts as a load failure, not a success with no ad.
            if (list == null || list.size() == 0) {
              setFailReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
              onLoadFailed();
              return;
            }
            // Only the first response is kept; any others in the list are ignored.
            expressResponse = list.get(0);
            // eCPM is taken from the response's level string through parseRate only when
            // isTypeFive holds.
            if (isTypeFive()) {
              double rate = parseRate(expressResponse.getECPMLevel());
              setEcpm(rate);
            }
            expressResponse.setInteractionListener(
                new ExpressResponse.ExpressInteractionListener() {
                  @Override
                  public void onAdClick() {
                    LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Click and exposure are forwarded only when a listener is present.
                    if (adListener != null) {
                      adListener.onAdClicked();
                    }
                  }

                  @Override
                  public void onAdExposed() {
                    LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    if (adListener != null) {
                      adListener.onAdExposure();
                    }
                    if (expressResponse != null) {
                      LogUtil.logDebug(
                          logTag,
                          StringDecoder.decode(new byte[]{}, new byte[]{}) + getRequestParams().getSource() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + expressResponse.getECPMLevel());
                      // On exposure, bidding success is reported with the response's own eCPM
                      // level.
                      expressResponse.biddingSuccess(expressResponse.getECPMLevel());
                    }
                  }

                  @Override
                  public void onAdRenderSuccess(View view, float width, float height) {
                    LogUtil.logError(
                        logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height);
                    // Success is reported only when adListener is non-null, while the failure
                    // paths call onLoadFailed without this check.
                    if (adListener != null) {
                      onLoadSucceeded();
                    }
                  }

                  @Override
                  public void onAdRenderFail(View view, String reason, int code) {
                    // The message is the code, a decoded separator and the reason, and it is also
                    // stored as the fail reason.
                    String msg = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
                    LogUtil.logError(
                        logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
                    setFailReason(msg);
                    onLoadFailed();
                  }

                  @Override
                  public void onAdUnionClick() {
                    LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                  }
                });
            // The render outcome arrives in the render callbacks above, which decide between
            // success and failure.
            expressResponse.render();
          }

          @Override
          public void onNoAd(int code, String reason) {
            String msg = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
            LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            setFailReason(msg);
            // onNoAd and onNativeFail handle their input the same way: log, store the reason, fail
            // the load.
            onLoadFailed();
          }

          @Override
          public void onVideoDownloadSuccess() {
            // Video download and landing page events are only logged and do not change the load
            // state.
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
          }

          @Override
          public void onVideoDownloadFailed() {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
          }

          @Override
          public void onNativeFail(int code, String reason) {
            String msg = code + StringDecoder.decode(new byte[]{}, new byte[]{}) + reason;
            LogUtil.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + msg);
            setFailReason(msg);
            onLoadFailed();
          }

          @Override
          public void onLpClosed() {
            LogUtil.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
          }
        });
  }
}
