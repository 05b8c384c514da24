/*
 * Starts WeChat pay through WxPayHelper from a plain activity, using an order built as a web page
 * hands it over. It then delivers a cancel PayResp to WXEntryActivity the way WeChat does. The
 * test checks that the page's PayCallback hears onFailure with code 1. The SDK start and a WeChat
 * package carrying pay metadata are set up before startWxPay, so the request has a WeChat to
 * start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dalbevik.gybz.wxapi.WXEntryActivity;
import com.talratra.guang.pack.bean.AppWXPayBean;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WeChat pay started from a web page: WxPayHelper sends the PayReq, and WeChat's answer, delivered to
 * the app's wxapi.WXEntryActivity as WeChat delivers it, reaches the page's pay callback through PayManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WxWebPayTest {

    @Test
    public void webPageWeChatPayGetsWeChatsAnswer() {
        Application app = TaSdk.start(AdConfig3.newBuilder().setWxAppId("wx-app-1").build());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        // The WeChat SDK reads this version and the entry class name to decide that pay is
        // supported and which activity to open.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // Pay starts from this activity, so the WeChat launch is recorded on its shadow, not on
        // the application's.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AppWXPayBean order = new AppWXPayBean();
        order.appid = "wx-app-1";
        order.partnerId = "1900000109";
        order.prepayId = "wx-prepay-2";
        order.replacePackage = "Sign=WXPay";
        order.nonceStr = "n0nce";
        order.timestamp = "1700000000";
        order.sign = "s1gn";
        List<Object> results = new ArrayList<>();

        WxPayHelper.startWxPay(page, order, new PayCallback() {
            @Override public void onSuccess() { results.add("paid"); }
            @Override public void onFailure(int code, String message) { results.add(code); }
        });
        // The request must reach WeChat's package before the answer is simulated.
        assertEquals("com.tencent.mm", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());

        PayResp resp = new PayResp();
        // For this cancel the page is expected to hear onFailure with 1, not the SDK's own -2, so
        // the code is changed on its way to the callback.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The answer carries this order's prepayId.
        resp.prepayId = "wx-prepay-2";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle, token entry and sendresp content are built the same way as in
        // WeChatFlowTest.deliverFromWeChat.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        // send was given the application, so the delivered intent is read from the application's
        // shadow.
        Intent delivered = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, delivered).create();
        // Lets work the entry activity posted to the main thread run before the check.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback fired, onFailure with 1, and there is no paid entry.
        assertEquals(List.of(1), results);
    }
}
