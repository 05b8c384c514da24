/*
 * Each create call returns a new TemplateView. This is a BaseBannerView that asks the provider for
 * its layout id and its title, description and image ids every time they are needed. An id of 0
 * gives a null view, so the base view is left without that part.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Makes the view a native ad is drawn in from the host's layout ({@link AdViewProvider}): the
 * layout is inflated for the parent, and the ad's texts and image go into the views it names.
 */
public class AdViewCreator {

    private final Context context;
    private final ViewGroup parent;
    private final AdViewProvider provider;

    public AdViewCreator(Context context, ViewGroup parent, AdViewProvider provider) {
        this.context = context;
        this.parent = parent;
        this.provider = provider;
    }

    public AdListener3 create() {
        return new TemplateView();
    }

    /** the host's layout as a native ad view (the layout is read while the base class inflates it) */
    private class TemplateView extends BaseBannerView {

        TemplateView() {
            super(context, parent);
        }

        @Override
        public int getLayoutId() {
            // Read while the base class inflates, through the constructor chain. provider is an
            // outer-object field set before create can run, so it is already available here.
            return provider.getLayoutId();
        }

        @Override
        public ViewGroup getBannerContainer() {
            // bannerContainer is inherited from BaseBannerView; the lookups below search inside
            // it.
            return bannerContainer;
        }

        @Override
        public TextView getTitleView() {
            return find(provider.getTitleId());
        }

        @Override
        public TextView getDescView() {
            return find(provider.getDescId());
        }

        @Override
        public ImageView getImageView() {
            return find(provider.getImageId());
        }

        @SuppressWarnings("unchecked")
        private <V extends View> V find(int id) {
            // Id 0 returns null without a lookup, and an id missing from the layout also gives
            // null. The cast is unchecked, so an id that names a view of the wrong type fails only
            // where the result is used.
            return id != 0 ? (V) bannerContainer.findViewById(id) : null;
        }
    }
}
