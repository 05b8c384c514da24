/*
 * Handles WeChat login and payment through the WeChat open SDK and routes the SDK's responses back
 * to callers. login files the callback by tempFrom and answers at once from stored user info when
 * the account is bound. It reports failure when a required package is not installed, and otherwise
 * sends an auth request. onWxResponse gives pay responses to the single pending payCallback set by
 * pay and passes every other response to the callback that responseRouter picks for tempFrom.
 * Login results travel as AdSlotInfo objects, with rank 0 for success and -1 for the failure
 * paths.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talratra.guang.base.beans.UserInfo;
import com.talratra.guang.pack.activity.WXEntryActivity;
import com.talratra.guang.pack.bean.AppWXPayBean;

import java.util.ArrayList;
import java.util.List;

public class WeChatAuthHandler extends BaseLocator implements WxAuthListener {
    /**
     * login puts callbacks for tempFrom 1 into tempCallbacks and callbacks for every other value
     * into defaultCallbacks.
     */
    private final List<LoginCallback4> defaultCallbacks = new ArrayList<>();
    private final List<LoginCallback4> tempCallbacks = new ArrayList<>();
    private CallbackQueue callbackQueue = new CallbackQueue();
    /**
     * Built from both lists and the queue; deliverResult and onWxResponse ask it for the callback
     * matching a tempFrom.
     */
    private final CallbackChain responseRouter = new CallbackChain(defaultCallbacks, tempCallbacks, callbackQueue);
    /**
     * The one pending payment listener. pay sets it only after its checks pass, it is cleared
     * after a pay response or a rejected send, and a second pay replaces it.
     */
    private PayCallback payCallback;

    /**
     * Packs the user's data into AdSlotInfo fields: sex as weight, head image URL as key, WeChat
     * name as appId, access token as adType, union id as sourceName and open id as slotId.
     */
    private void sendUserInfoResult(int tempFrom, UserInfo userInfo) {
        AdSlotInfo config = new AdSlotInfo();
        config.setRank(0);
        AdSlotInfo.AdSlotConfig adSlotConfig = new AdSlotInfo.AdSlotConfig();
        adSlotConfig.setWeight(userInfo.getSex());
        adSlotConfig.setKey(userInfo.getHeadImgUrl());
        adSlotConfig.setAppId(userInfo.getWeixinName());
        config.setConfig(adSlotConfig);
        config.setAdType(userInfo.getAccessToken());
        config.setSourceName(userInfo.getWeixinUnionId());
        config.setSlotId(userInfo.getWeixinOpenId());
        config.setEnabled(true);
        LogUtil.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        deliverResult(tempFrom, config);
    }

    @Override
    public void deliverResult(int tempFrom, AdSlotInfo config) {
        if (config == null) {
            config = new AdSlotInfo();
            config.setRank(-1);
            config.setPosId(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        // 获取对应的回调并分发结果
        LoginCallback4 callback = responseRouter.getCallback(tempFrom);
        callback.onResult(config);
    }

    @Override
    public void login(Context context, int tempFrom, LoginCallback4 callback) {
        // 设置回调监听
        if (tempFrom == 1) {
            tempCallbacks.add(callback);
        } else {
            defaultCallbacks.add(callback);
        }

        // 检查登录状态
        UserService userService = AdModuleRegistry.getModule(UserService.class);
        // A bound account with non-null user info is answered without contacting the SDK; bound
        // but with null info falls through to normal authorization.
        if (userService.isBindWeixin()) {
            UserInfo userInfo = userService.getUserInfo();
            if (userInfo != null) {
                sendUserInfoResult(tempFrom, userInfo);
                return;
            }
        }

        // 检查应用是否安装
        String packageName = StringDecoder.decode(new byte[]{}, new byte[]{});
        // If the package is missing, the failure goes through deliverResult to the callback just
        // registered.
        if (!PackageUtils.isPackageInstalled(context, packageName)) {
            AdSlotInfo config = new AdSlotInfo();
            config.setRank(-1);
            config.setPosId(StringDecoder.decode(new byte[]{}, new byte[]{}));
            LogUtil.logWarn(null, config.getPosId());
            deliverResult(tempFrom, config);
            return;
        }

        // 请求微信授权登录
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, SdkCore.getAppConfig().getWxAppId(), true);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = StringDecoder.decode(new byte[]{}, new byte[]{});
        req.state = StringDecoder.decode(new byte[]{}, new byte[]{});
        wxApi.sendReq(req);
        // This static field is overwritten by each login, so it holds only the latest request's
        // tempFrom.
        WXEntryActivity.tempFrom = tempFrom;
    }

    @Override
    public void onWxResponse(int tempFrom, BaseResp resp) {
        // 处理支付回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payCallback != null) {
            int payResult = 0;
            String errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
            // ERR_OK maps to 0 (success), user cancel to 1, ERR_COMM to 2, and any other code to
            // 3, with the SDK's errStr used as the message unless it is null or empty.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    payResult = 0;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    payResult = 1;
                    errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    payResult = 2;
                    errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    break;
                default:
                    payResult = 3;
                    errorMsg = resp.errStr;
                    if (errorMsg == null || "".equals(errorMsg)) {
                        errorMsg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    }
            }

            if (payResult == 0) {
                payCallback.onSuccess();
            } else {
                payCallback.onFailure(payResult, errorMsg);
            }
            // Cleared so a later response cannot fire the same payment callback twice.
            payCallback = null;
        } else {
            // 其余回调交给对应的监听处理
            LoginCallback4 callback = responseRouter.getCallback(tempFrom);
            callback.onResp(resp);
        }
    }

    @Override
    public void pay(Context context, String payParams, PayCallback payCallback) {
        // Parses the payment parameters with fastjson. Failures report code 2 when the app is
        // missing or too old and code 3 when the SDK refuses the request.
        AppWXPayBean alipayBean = JSON.parseObject(payParams, AppWXPayBean.class);
        // 检查应用是否安装
        String packageName = StringDecoder.decode(new byte[]{}, new byte[]{});

        if (!PackageUtils.isPackageInstalled(context, packageName)) {
            payCallback.onFailure(2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // Uses the appid from the payment parameters, not the one from the app config used by
        // login.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, alipayBean.appid, false);
        // The installed app's supported API level must reach the SDK's payment level.
        if (wxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            payCallback.onFailure(2, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Stored before sendReq so the response handler can find it; the early failures above
        // never leave a pending callback.
        this.payCallback = payCallback;
        PayReq req = new PayReq();
        // 应用ID
        req.appId = alipayBean.appid;
        // 商户号
        req.partnerId = alipayBean.partnerId;
        // 预支付交易会话ID
        req.prepayId = alipayBean.prepayId;
        // 扩展字段
        req.packageValue = alipayBean.replacePackage;
        // 随机字符串
        req.nonceStr = alipayBean.nonceStr;
        // 时间戳
        req.timeStamp = alipayBean.timestamp;
        // 签名
        req.sign = alipayBean.sign;
        // A refused request fails at once with code 3 and clears the pending callback.
        if (!wxapi.sendReq(req)) {
            this.payCallback.onFailure(3, StringDecoder.decode(new byte[]{}, new byte[]{}));
            this.payCallback = null;
        }
    }

    @Override
    public void enqueueCallback(LoginCallback4 callback) {
        // The queue is the one passed to responseRouter at construction.
        callbackQueue.enqueue(callback);
    }

    public static int invertTempFrom(int tempFrom) {
        // 1 stays 1 and every other value becomes 2; for example 0 and 5 both give 2.
        return tempFrom == 1 ? 1 : 2;
    }
}
