/*
 * Interface for the WeChat module: sign-in and payment requests, plus delivery of WeChat's
 * BaseResp answers, each tagged with the tempFrom int the caller passes.
 */
package unnamed;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信模块（WeChatAuthHandler 实现）：登录、支付，以及微信回答的分发。
 */
public interface WxAuthListener extends AdFunction {

    void deliverResult(int tempFrom, AdSlotInfo config);

    void login(Context context, int tempFrom, LoginCallback4 callback);

    void onWxResponse(int tempFrom, BaseResp resp);

    void pay(Context context, String payParams, PayCallback payCallback);

    void enqueueCallback(LoginCallback4 callback);
}
