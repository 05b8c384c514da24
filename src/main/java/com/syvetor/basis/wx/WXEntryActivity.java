/*
 * Receives WeChat's callbacks. Each intent, first or repeated, goes to an IWXAPI built lazily with
 * the configured app id, and that API calls back onReq or onResp. The activity finishes after
 * either callback, or at once when the intent is not handled.
 */
package com.syvetor.basis.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.AdConfig3;
import unnamed.AdModuleRegistry;
import unnamed.PayManager;
import unnamed.SdkCore;
import unnamed.WxAuthListener;
import unnamed.WxPayHelper;

/**
 * The activity WeChat opens with its answers (the app's wxapi.WXEntryActivity extends it): hands
 * each answer to the WeChat handler of the SDK, with the request source the login recorded, and a
 * pay result also to a web page's pay waiting at PayManager; then closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, because a new WeChat answer can reach this activity
        // while it is still open.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Created on the first intent only; a null app config passes a null app id to the factory.
        if (wxApi == null) {
            AdConfig3 config = SdkCore.getAppConfig();
            wxApi = WXAPIFactory.createWXAPI(this, config == null ? null : config.getWxAppId(), false);
        }
        // When handleIntent returns false, no callback will arrive to finish the screen, so it
        // finishes here.
        if (!wxApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay answers go to PayManager; every answer, pay or auth, still reaches the
        // registered WxAuthListener if there is one.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // a pay started from a web page (WxPayHelper) waits for its result at PayManager
            PayManager.getInstance().getListener().onResult(WxPayHelper.parseWxResp(resp));
        }
        WxAuthListener handler = AdModuleRegistry.getModule(WxAuthListener.class);
        if (handler != null) {
            // tempFrom is a static field of another activity, so it carries whatever value was
            // last stored there.
            handler.onWxResponse(com.talratra.guang.pack.activity.WXEntryActivity.tempFrom, resp);
        }
        finish();
    }
}
