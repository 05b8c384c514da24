/*
 * Calls WeChatAuthHandler.login from place 3 with no WeChat package installed, and checks that the
 * callback passed in receives exactly one failed result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.talratra.guang.base.beans.UserInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * WeChat login routing: a login asked for from a place other than 1 or 2 keeps its callback with the
 * default ones, and its answer (here: WeChat is not installed) reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeChatLoginRoutingTest {

    @Test
    public void loginFromAnotherPlaceGetsItsAnswer() {
        android.app.Application app = TaSdk.start(AdConfig3.newBuilder().setWxAppId("wx-app-1").build());
        // TaSdk.start has registered the modules, so the handler is taken from the registry the
        // way the app finds it.
        WeChatAuthHandler handler = (WeChatAuthHandler) AdModuleRegistry.getModule(WxAuthListener.class);
        List<AdSlotInfo> answers = new ArrayList<>();

        // Only onResult records anything; the not-installed path is expected to answer through it
        // alone.
        handler.login(app, 3, new LoginCallback4() {
            @Override public void onResult(AdSlotInfo result) { answers.add(result); }
            @Override public void onResp(BaseResp resp) { }
            @Override public void onUserInfo(UserInfo userInfo) { }
        });

        assertEquals(1, answers.size());
        // -1 is the same failure rank WeChatFlowTest expects when WeChat is missing.
        assertEquals(-1, answers.get(0).getRank());
    }
}
