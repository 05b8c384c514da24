/*
 * recordPermission with a reason starts the tip activity after a delay. The test lets 500 ms of
 * main-looper time pass, builds the started activity from its intent, and checks the reason text.
 * reset then closes the tip, which shows only once the looper has run its pending work.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.talratra.guang.R;
import com.talratra.guang.pack.activity.PermissionTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The tip half of PermissionManager's permission job: requestPermission shows its tip with
 * recordPermission and closes it with reset on the answer. The asking half can't run here: the
 * permission's name is a hidden string, which no manifest declares (see README, Hidden strings).
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: PermissionManager is a singleton
@Config(instrumentedPackages = "unnamed.permtip")
public class PermissionTipTest {

    @Test
    public void theTipShowsTheReasonAfterItsDelayAndTheAnswerClosesIt() {
        PermissionManager.getInstance().recordPermission("To save your photos");
        // Moves the looper clock past the tip's delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The tip is started from the SDK's app context, so its intent is taken from that
        // context's shadow.
        Intent tip = shadowOf(SdkCore.getAppContext()).getNextStartedActivity();
        // Robolectric builds the page and takes it through setup with that intent, which carries
        // the reason.
        PermissionTipActivity page = Robolectric.buildActivity(PermissionTipActivity.class, tip).setup().get();
        assertEquals("To save your photos",
                ((TextView) page.findViewById(R.id.permission_tip_text)).getText().toString());
        assertFalse(page.isFinishing());

        PermissionManager.getInstance().reset();
        // The close shows only after the main looper runs its pending work.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
    }
}
