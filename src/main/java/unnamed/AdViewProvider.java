/*
 * Only getLayoutId must be implemented. The three view ids default to 0, which AdViewCreator's
 * TemplateView turns into a null view.
 */
package unnamed;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * The host's layout for the native ads of a slot (AdSlotRequest.getViewProvider()): the layout
 * and the ids of the views in it that take the ad's title, description and image (0: none).
 */
public interface AdViewProvider {

    @LayoutRes
    int getLayoutId();

    @IdRes
    default int getTitleId() {
        return 0;
    }

    @IdRes
    default int getDescId() {
        return 0;
    }

    @IdRes
    default int getImageId() {
        return 0;
    }
}
