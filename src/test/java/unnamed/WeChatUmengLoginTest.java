/*
 * Runs SocialLoginManager.login twice with WeChat's package installed. The first round has no
 * platform answer set on UMShareAPI, and the callback must hear only onError. The second round
 * sets an empty profile map, and the callback must hear only the WEIXIN login style. tearDown
 * clears the answer through the same static setter, so it does not carry into later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.syvetor.basis.componentprovider.account.other.LoginCallback;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** WeChat login through the Umeng share SDK: SocialLoginManager hears WeChat's answer, a profile or a cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChatUmengLoginTest {

    @After
    public void tearDown() {
        UMShareAPI.setPlatformAnswer(null);
    }

    @Test
    public void loginReportsWeChatOnlyWhenWeChatAnswersWithAProfile() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        // The package stays installed for both rounds, so only the platform answer differs between
        // them.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        List<Object> heard = new ArrayList<>();
        LoginCallback callback = new LoginCallback() {
            @Override public void II1i(LOGIN_STYLE style) { heard.add(style); }
            @Override public void onError() { heard.add("error"); }
        };

        SocialLoginManager.getInstance().login("", activity, callback);
        // Runs the callbacks posted to the main looper before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        // With no answer set, the login reports an error and no style.
        assertEquals(List.of("error"), heard);

        heard.clear();
        // An empty map is enough here; its contents are never read by the test.
        UMShareAPI.setPlatformAnswer(new HashMap<>());
        SocialLoginManager.getInstance().login("", activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // A profile answer must give the WEIXIN style alone, with no error beside it.
        assertEquals(List.of(LoginCallback.LOGIN_STYLE.WEIXIN), heard);
    }
}
