/*
 * Collects DebugModel pages through chained addModel calls, then show builds a list dialog of
 * their titles on the current top activity. Picking a page either runs that page's own action or
 * opens a second list dialog of its items, and picking an item calls that item's click. The dialog
 * field always points at the last dialog shown, so getDialog returns the item list once a page was
 * opened.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;
import com.talratra.guang.debugtools.model.DebugModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers the pages of the debug menu and shows them on the top activity: a list of the pages,
 * each opening its items (or running its own action).
 */
public class DebugMenuBuilder {

    private final Application application;
    private final List<DebugModel> models = new ArrayList<>();
    private AlertDialog dialog;

    public DebugMenuBuilder(Application application) {
        this.application = application;
    }

    public DebugMenuBuilder addModel(DebugModel model) {
        // Null pages are dropped so the title loops never meet a null model.
        if (model != null) {
            models.add(model);
        }
        return this;
    }

    public List<DebugModel> getModels() {
        return models;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    public void show() {
        Activity activity = ActivityUtils.getTopActivity();
        // Nothing is shown, and dialog keeps its old value, when there is no top activity or it is
        // finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String[] titles = new String[models.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = models.get(i).getTitle();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(application.getApplicationInfo().loadLabel(application.getPackageManager()))
                .setItems(titles, (d, which) -> open(activity, models.get(which)))
                .show();
    }

    private void open(Activity activity, DebugModel model) {
        if (model.hasAction()) {
            model.click();
            return;
        }
        List<DebugModel.DebugItem> items = model.getItems();
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).getTitle();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(model.getTitle())
                .setItems(titles, (d, which) -> items.get(which).click())
                .show();
    }
}
