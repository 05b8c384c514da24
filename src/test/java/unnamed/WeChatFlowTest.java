/*
 * Runs WeChat login and pay through WeChatAuthHandler under Robolectric. A request is sent, then a
 * response is packed the way the WeChat open SDK sends it and handed to WXEntryActivity. The test
 * then checks what reaches LoginCallback4 or PayCallback. setUp starts the SDK with a WeChat app
 * id and takes the handler registered for WxAuthListener, so each test talks to the instance the
 * SDK itself uses. deliverFromWeChat is the shared path from a BaseResp to the entry activity, and
 * recorder collects every login answer in arrival order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.dalbevik.gybz.wxapi.WXEntryActivity;
import com.talratra.guang.base.beans.UserInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WeChat login: WeChatAuthHandler sends its request, and WeChat's answer, delivered to the app's
 * wxapi.WXEntryActivity as WeChat delivers it (MMessageActV2 with the SDK's checksum), reaches the callback.
 * The package the handler checks is hidden and reads "" in this build; the tests that need WeChat install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChatFlowTest {

    private Application app;
    private WeChatAuthHandler handler;

    @Before
    public void setUp() {
        app = TaSdk.start(AdConfig3.newBuilder().setWxAppId("wx-app-1").build());
        // If the module registered for WxAuthListener is not a WeChatAuthHandler, setUp fails here
        // with a ClassCastException.
        handler = (WeChatAuthHandler) AdModuleRegistry.getModule(WxAuthListener.class);
    }

    /**
     * Makes the package manager report the package the handler looks for; the not-installed test
     * skips this call.
     */
    private void installHiddenWeChatPackage() {
        PackageInfo hidden = new PackageInfo();
        hidden.packageName = "";
        hidden.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(hidden);
    }

    private void deliverFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response writes its own fields into the bundle so the receiving side can rebuild it
        // from there.
        resp.toBundle(bundle);
        // WeChat puts this token entry in the bundle it sends, so the delivered intent carries it
        // like a real one.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // This content marks the message as a response rather than a request.
        args.content = "weixin://sendresp";
        MMessageActV2.send(app, args);
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // from the shadow and passed to WXEntryActivity by hand.
        Intent delivered = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(WXEntryActivity.class, delivered).create();
        // Lets anything the activity posted to the main thread run before the test checks the
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records every callback kind in one list, so a test sees both which callback fired and how
     * many times.
     */
    private static LoginCallback4 recorder(List<Object> got) {
        return new LoginCallback4() {
            @Override public void onResult(AdSlotInfo result) { got.add(result); }
            @Override public void onResp(BaseResp resp) { got.add(resp); }
            @Override public void onUserInfo(UserInfo userInfo) { got.add(userInfo); }
        };
    }

    @Test
    public void loginAnswerFromWeChatReachesTheLoginCallback() {
        installHiddenWeChatPackage();
        List<Object> answers = new ArrayList<>();
        handler.login(app, 2, recorder(answers));
        // login stores the place it was called from, 2 here, in the static tempFrom of the pack
        // package's WXEntryActivity, not the wxapi one that receives the answer.
        assertEquals(2, com.talratra.guang.pack.activity.WXEntryActivity.tempFrom);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        deliverFromWeChat(resp);

        // Exactly one answer, through onResp, with the code WeChat returned; a second delivery to
        // the callback would raise the count.
        assertEquals(1, answers.size());
        assertEquals("wx-code-1", ((SendAuth.Resp) answers.get(0)).code);
    }

    @Test
    public void loginWithTempFromOneGetsItsAnswerToo() {
        installHiddenWeChatPackage();
        List<Object> answers = new ArrayList<>();
        handler.login(app, 1, recorder(answers));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancel rather than a success shows that the answer is passed on whatever its error
        // code.
        deliverFromWeChat(resp);

        assertEquals(1, answers.size());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, ((BaseResp) answers.get(0)).errCode);
    }

    @Test
    public void loginWithoutWeChatInstalledAnswersAFailedResult() {
        List<Object> answers = new ArrayList<>();
        // With nothing installed, login answers synchronously, so no looper idle is needed before
        // the assertions.
        handler.login(app, 2, recorder(answers));

        assertEquals(1, answers.size());
        // The failure arrives through onResult as an AdSlotInfo whose rank is -1.
        assertEquals(-1, ((AdSlotInfo) answers.get(0)).getRank());
    }

    @Test
    public void payAnswerFromWeChatReachesThePayCallback() {
        installHiddenWeChatPackage();
        // WeChat itself, as the SDK reads it: its open-SDK version and its pay entry
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.metaData = new Bundle();
        // The WeChat SDK reads this version and the entry class name to decide that pay is
        // supported and which activity to start.
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(app.getPackageManager()).installPackage(weChat);
        List<Object> results = new ArrayList<>();
        // The order is given as a JSON string whose appid matches the app id passed to
        // TaSdk.start.
        handler.pay(app, "{\"appid\":\"wx-app-1\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx-prepay-1\","
                + "\"replacePackage\":\"Sign=WXPay\",\"nonceStr\":\"n0nce\",\"timestamp\":\"1700000000\",\"sign\":\"s1gn\"}",
                new PayCallback() {
                    @Override public void onSuccess() { results.add("paid"); }
                    @Override public void onFailure(int code, String message) { results.add(code); }
                });
        // The pay request must have started an activity in WeChat's package before the answer is
        // simulated.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = "wx-prepay-1";
        // The answer carries the order's prepayId.
        deliverFromWeChat(resp);

        // ERR_OK must turn into a single onSuccess; any onFailure code would also show up in the
        // list.
        assertEquals(List.of("paid"), results);
    }
}
