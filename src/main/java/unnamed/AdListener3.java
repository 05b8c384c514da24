/*
 * View contract for rendering a native ad: it exposes its image view and banner container, toggles
 * ready, click and mute state, and takes the ad to bind.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A view that renders a native ad.
 */
public interface AdListener3 {

    void setReady(boolean ready);

    ImageView getImageView();

    <T extends ViewGroup> T getBannerContainer2();

    Context getContext();

    void setClickEnabled(boolean clickEnabled);

    void setMuteEnabled(boolean muteEnabled);

    void setNativeDate(BaseNativeAd<?> nativeAd);
}
