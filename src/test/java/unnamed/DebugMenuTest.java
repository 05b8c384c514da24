/*
 * Opens the debug menu from a resumed Activity, drains the main looper so the posted permission
 * answer and dialog run, then finds the shown AlertDialog that has a list and counts its rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's debug menu: DebugMenuLauncher asks for its permission (a hidden string, "" here, which the
 * permission library answers granted with none) and shows its seven pages; the main-page service adds none.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuTest {

    @Test
    public void theDebugMenuListsItsSevenPages() {
        // The host is taken through create, start and resume so the menu can be shown as a dialog
        // over it.
        Activity host = Robolectric.buildActivity(Activity.class).create().start().resume().get();

        DebugMenuLauncher.showDebugMenu(host);
        // The menu appears through posted work, so the looper must be idled before looking for
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog menu = null;
        // Keeps the last shown dialog that has a list view; dialogs without one, such as prompts,
        // are skipped.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
                menu = (AlertDialog) d;
            }
        }
        assertNotNull(menu);
        assertEquals(7, menu.getListView().getAdapter().getCount());
    }
}
