/*
 * Drives PrivacyPolicyManager's two dialogs, each test in a fresh sandbox. With the host's privacy
 * already agreed, ensurePolicyAccepted shows the consent dialog; pressing its positive button
 * reports status 0 then 1 and calls onDone. The positive button of showRevokeDialog's dialog
 * finishes the activity. Both tests click the latest AlertDialog and idle the main looper before
 * checking.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.syvetor.basis.componentprovider.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
// its own sandbox: the singletons it drives start fresh, whatever ran before
@Config(instrumentedPackages = "unnamed.privacy")
public class PrivacyPolicyManagerTest {

    @Test
    public void theConsentDialogShowsAndAgreeingLetsTheCallerGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the host agreed to its own policy, so the SDK asks for its consent at once
        ComponentManager.getInstance().getAppProvider().setPrivacyAgreed(true);
        // Statuses are kept in the order they are reported, so the check demands exactly 0 then 1.
        List<Integer> statuses = new ArrayList<>();
        AtomicBoolean done = new AtomicBoolean();

        PrivacyPolicyManager.getInstance().ensurePolicyAccepted(activity, new LoginCallback5() {
            @Override
            public void onStatus(int status) {
                statuses.add(status);
            }

            @Override
            public void onDone() {
                done.set(true);
            }
        });
        // The dialog is already showing when ensurePolicyAccepted returns, so it is the latest
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the callbacks have fired before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(Arrays.asList(0, 1), statuses);
        assertTrue(done.get());
    }

    @Test
    public void confirmingTheRevokeDialogClosesThePages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PrivacyPolicyManager.getInstance().showRevokeDialog(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runs what is due now; the app's exit, 100 ms later, stays queued (the looper is reset after the test)
        ShadowLooper.idleMainLooper();

        // The activity is finishing, not yet destroyed, when checked.
        assertTrue(activity.isFinishing());
    }
}
