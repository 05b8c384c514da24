/*
 * Feeds SessionManager2 made-up server answers and checks which page its access check opens.
 * handleResponse stores the ban or pending-logout state, and checkAccess reads that state, starts
 * the matching activity and reports through the listener whether the flow was blocked. The results
 * list collects those reports in call order. setUp resets both singletons so that one test's
 * stored answer cannot carry into another.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.talratra.guang.pack.activity.AppUnusableNoticeActivity;
import com.talratra.guang.pack.activity.LogoutTipActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** SessionManager2's gate: the server's answer sets the ban or the pending logout; the next check opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionGateTest {

    private Application app;
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Records each blocked flag; onContinue does nothing because only the blocked results are
     * asserted.
     */
    private final LogoutStateListener listener = new LogoutStateListener() {
        @Override public void onResult(boolean blocked) { results.add(blocked); }
        @Override public void onContinue() { }
    };

    @Before
    public void setUp() {
        app = TaSdk.start(AdConfig3.newBuilder().build());
        // Clearing the static instances keeps state stored by an earlier test from being reused
        // here.
        ReflectionHelpers.setStaticField(SessionManager2.class, "instance", null);
        ReflectionHelpers.setStaticField(LogoutManager.class, "instance", null);
    }

    /**
     * Builds a successful answer (code 200) with the given ban and logout flags and a nonzero
     * serverTime.
     */
    private static ExtendedSettings answer(boolean unusable, boolean logoutNotice) {
        ExtendedSettings settings = new ExtendedSettings();
        settings.code = 200;
        settings.appUnusable = unusable;
        settings.needLogoutNotice = logoutNotice;
        settings.serverTime = 1L;
        return settings;
    }

    @Test
    public void gateOpensTheBanPageForABannedAppAndTheLogoutTipForAPendingLogout() {
        SessionManager2 gate = SessionManager2.getInstance();
        gate.handleResponse(answer(true, false));
        gate.checkAccess(listener);
        Intent ban = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUnusableNoticeActivity.class.getName(), ban.getComponent().getClassName());

        // A second answer on the same manager replaces the ban with a pending logout, so this
        // check opens the logout tip instead.
        gate.handleResponse(answer(false, true));
        gate.checkAccess(listener);
        Intent logout = shadowOf(app).getNextStartedActivity();
        assertEquals(LogoutTipActivity.class.getName(), logout.getComponent().getClassName());

        // Each check blocked the flow, and each added exactly one result.
        assertEquals(List.of(true, true), results);
    }

    @Test
    public void gateLetsTheFlowGoOnWhenTheServerAnsweredNothing() {
        // With no handleResponse call there is no stored state, so no activity starts and the
        // listener gets a single false.
        SessionManager2.getInstance().checkAccess(listener);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(List.of(false), results);
    }
}
