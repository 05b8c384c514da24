/*
 * Starts the SDK through TaSdk, opens the debug panel from a resumed Activity, idles the main
 * looper and looks for the list dialog among the shown dialogs. Two adapter rows confirm the panel
 * went on to show its pages after the permission answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The debug panel: DebugPanelLauncher asks for its permission (a hidden string, "" here; the permission library,
 * given only undeclared permissions, answers granted with none and then denied) and, granted, shows its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugPanelTest {

    @Test
    public void theDebugPanelListsItsTwoPages() {
        // The SDK is started before the launcher is called, so the panel opens with a config in
        // place.
        TaSdk.start(AdConfig3.newBuilder().build());
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();

        DebugPanelLauncher.showDebugPanel(host);
        // The permission answers and the dialog are posted, so the looper is drained before the
        // dialogs are read.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog menu = null;
        // The loop keeps the last list dialog, so if more than one were shown the latest is the
        // one counted.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                menu = (AlertDialog) d;
            }
        }
        assertNotNull(menu);
        ListView pages = menu.getListView();
        assertEquals(2, pages.getAdapter().getCount());
    }
}
