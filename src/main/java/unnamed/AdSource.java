/*
 * A single-method factory the host implements. index tells which ad of a set is being drawn, and
 * the returned AdListener3 is the view the ad renders into.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The host's builder of the view a native ad is drawn in (AdRequestParams.setSource): given the
 * ad's index, the context, the parent view and the ad, it gives the view to render the ad into.
 */
public interface AdSource {

    AdListener3 create(int index, Context context, ViewGroup parent, BaseNativeAd<?> ad);
}
