/*
 * Base renderer that fills an inflated banner layout from a native ad. Subclasses supply the
 * layout id and the banner container, and override whichever optional view getters their layout
 * has; those getters return null by default, and most binding steps skip a null view.
 * setNativeDate binds text, icon and image, then notifies the listener and may add a shake layer.
 * It then tags the container and hands the container and click views to the ad for render start
 * and exposure. Calling setTitleAndDescription beforehand supplies fallback text for ads without a
 * title or description.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.talratra.guang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseBannerView implements AdListener3 {

    public ViewGroup bannerContainer;

    public boolean readyFlag;

    /**
     * Filled by setTitleAndDescription and read by fallbackTitle; both stay null until that method
     * gets a non-empty map.
     */
    private String titleText;
    private String descText;

    private boolean shakeEnabled;
    private Context context;
    private int templateType;
    public boolean muteEnabled;
    public boolean clickEnabled;

    public NativeAdListener listener;
    public static final boolean LOG_ENABLED = true;
    public static final boolean DEBUG_ENABLED = false;

    public BaseBannerView(Context context, ViewGroup viewGroup) {
        // Keeps the application context rather than the one passed in, so this object does not
        // hold an Activity alive; the inflater below still uses the passed context.
        this.context = context.getApplicationContext();
        // attachToRoot is false, so viewGroup only supplies layout params and bannerContainer is
        // not added to it here.
        bannerContainer =
                (ViewGroup) LayoutInflater.from(context).inflate(getLayoutId(), viewGroup, false);
        // Runs during construction, so a subclass getShakeView override is called before the
        // subclass's fields are set; when it returns a view, the listener becomes a
        // ShakeEventListener on it until setListener is called again.
        initShakeListener();
    }

    public void setShakeEnabled(boolean shakeEnabled) {
        this.shakeEnabled = shakeEnabled;
    }

    @Override
    public void setReady(boolean ready) {
        this.readyFlag = ready;
    }

    @Nullable
    public ViewGroup getShakeContainer() {
        return null;
    }

    @Override
    public ImageView getImageView() {
        return null;
    }

    @Override
    public <T extends ViewGroup> T getBannerContainer2() {
        return (T) bannerContainer;
    }

    public void setTitleAndDescription(Map<String, String> stringStringMap) {
        // A null or empty map returns early and keeps any earlier title and description.
        if (stringStringMap == null || stringStringMap.size() <= 0) {
            return;
        }
        this.titleText =
                stringStringMap.get(DrivingEncoder.decode(new byte[]{},
                        new byte[]{}));
        this.descText =
                stringStringMap.get(DrivingEncoder.decode(new byte[]{},
                        new byte[]{}));
        LogUtil.logDebug(DrivingEncoder.decode(new byte[]{},
                        new byte[]{}),
                DrivingEncoder.decode(new byte[]{},
                        new byte[]{}) + titleText + DrivingEncoder.decode(new byte[]{},
                        new byte[]{}) + descText);
    }

    public TextView getSubtitleView() {
        return null;
    }

    public abstract int getLayoutId();

    public abstract ViewGroup getBannerContainer();

    public ImageView getIconView() {
        return null;
    }

    public TextView getTitleView() {
        return null;
    }

    public TextView getDescView() {
        return null;
    }

    public TextView getAdvertiserView() {
        return null;
    }

    /** the call-to-action button */
    public View getActionView() {
        return null;
    }

    public ImageView getShakeView() {
        return null;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public NativeAdListener getListener() {
        return listener;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Gathers advertiser, banner container, image, title, description and action views in that
     * order, skipping nulls; icon and subtitle views are never added, so they are not passed to
     * startExposure as click views.
     */
    public List<View> getClickViews() {
        final List<View> clickViews = new ArrayList<>();
        addClickView(clickViews, getAdvertiserView());
        addClickView(clickViews, getBannerContainer());
        addClickView(clickViews, getImageView());
        addClickView(clickViews, getTitleView());
        addClickView(clickViews, getDescView());
        addClickView(clickViews, getActionView());
        return clickViews;
    }

    @Override
    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public void addClickView(List<View> clickViews, View view) {
        if (view != null) {
            clickViews.add(view);
        }
    }

    @Override
    public void setMuteEnabled(boolean muteEnabled) {
        this.muteEnabled = muteEnabled;
    }

    public void initShakeListener() {
        final ImageView shakeView = getShakeView();
        if (shakeView != null) {
            setListener(new ShakeEventListener(shakeView));
        }
    }


    @Override
    public void setNativeDate(BaseNativeAd<?> nativeAd) {
        LogUtil.logInfo(null, DrivingEncoder.decode(new byte[]{},
                new byte[]{}));
        // A null ad binds nothing, though the log line above still runs.
        if (nativeAd == null) {
            return;
        }
        final TextView titleView = getTitleView();
        if (titleView != null) {
            titleView.setText(resolveTitle(nativeAd));
        }
        final TextView subtitleView = getSubtitleView();
        if (subtitleView != null) {
            // The subtitle shows the ad's getTitle value and is set GONE, not just hidden, when
            // that is empty, so it takes no layout space.
            final String title = nativeAd.getTitle();
            if (TextUtils.isEmpty(title)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(title);
            }
        }
        // An icon resource id of 0 means none: then a non-empty getPosId is loaded through
        // ImageLoader as the icon image, otherwise the icon is hidden; a non-zero id is set
        // directly and shown.
        if (nativeAd.getIconRes() == 0) {
            if (!TextUtils.isEmpty(nativeAd.getPosId())) {
                final ImageView iconView = getIconView();
                if (iconView != null) {
                    ImageLoader.getInstance().displayImage(nativeAd.getPosId(), iconView, ImageCacheInitializer.getOptions());
                }
                ViewHelper.showView(iconView);
            } else {
                ViewHelper.hideView(getIconView());
            }
        } else {
            final ImageView iconView = getIconView();
            if (iconView != null) {
                iconView.setImageResource(nativeAd.getIconRes());
            }
            ViewHelper.showView(iconView);
        }
        final TextView adSourceView = getAdvertiserView();
        if (adSourceView != null) {
            adSourceView.setText(nativeAd.getSource());
        }
        final TextView descView = getDescView();
        if (descView != null) {
            descView.setText(resolveDesc(nativeAd));
        }
        // The listener hears about rendering before the shake layer, image and exposure steps
        // below run.
        if (listener != null) {
            listener.onAdRendered(nativeAd);
        }
        // With shake on, a subclass shake container gets the layer inflated straight into it;
        // without one, only template type 51 gets the overlay from showShakeLayer and other types
        // get no layer.
        if (shakeEnabled) {
            final ViewGroup shakeContainer = getShakeContainer();
            if (shakeContainer != null) {
                LayoutInflater.from(shakeContainer.getContext())
                        .inflate(R.layout.yg_sdk_layout_shake_layer, shakeContainer, true);
            } else if (templateType == 51) {
                showShakeLayer();
            }
        }
        final ImageView imageView = getImageView();
        if (imageView != null) {
            // The brand value comes first; only when it is null or empty is the first entry of
            // getImageUrls tried. A null URL leaves the view INVISIBLE, which keeps its space in
            // the layout.
            String imageUrl = nativeAd.getBrand();
            if (TextUtils.isEmpty(imageUrl)) {
                final List<String> imgUrls = nativeAd.getImageUrls();
                if (imgUrls != null && imgUrls.size() > 0) {
                    imageUrl = imgUrls.get(0);
                }
            }
            if (imageUrl != null) {
                imageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageCacheInitializer.getOptions());
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        final ViewGroup bannerContainer = getBannerContainer();
        // The tags let code holding only the container find its layout id and this renderer;
        // getBannerContainer is not null-checked here, so a subclass must return a view.
        bannerContainer.setTag(R.id.tag_layout_id, getLayoutId());
        bannerContainer.setTag(R.id.tag_native_render, this);
        final List<View> clickViews = getClickViews();
        final ViewGroup bannerView = getBannerContainer2();
        // The listener is set before onRenderStart and startExposure so callbacks raised by either
        // reach this object.
        nativeAd.setListener(this);
        nativeAd.onRenderStart(bannerContainer, bannerView);
        nativeAd.startExposure(bannerContainer, clickViews);
    }

    /**
     * Uses the ad's getImageUrl value as title text and falls back when it is null or empty; for
     * example, an ad without it and titleText "A" shows "A".
     */
    private String resolveTitle(BaseNativeAd<?> nativeAd) {
        final String imageUrl = nativeAd.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            return fallbackTitle();
        }
        return imageUrl;
    }

    private String resolveDesc(BaseNativeAd<?> nativeAd) {
        final String desc = nativeAd.getAppName2();
        if (TextUtils.isEmpty(desc)) {
            return fallbackTitle();
        }
        return desc;
    }

    /**
     * Prefers titleText, using descText only when titleText is null or empty; titleText empty and
     * descText "B" gives "B", and both unset gives null.
     */
    private String fallbackTitle() {
        return TextUtils.isEmpty(titleText) ? descText : titleText;
    }

    // Once the banner is laid out, places the shake layer over it in the banner's parent.
    private void showShakeLayer() {
        LogUtil.logDebug(null,
                DrivingEncoder.decode(new byte[]{},
                        new byte[]{}));

        final ViewGroup container = getBannerContainer();
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means the overlay is added once, not on every later
                // layout pass.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Needs the container to have a ViewGroup parent by now; the overlay takes the
                // container's measured size and its x and y within that parent, so it sits exactly
                // over the banner.
                ViewGroup parent = (ViewGroup) container.getParent();
                View shake = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.yg_sdk_layout_shake_layer, parent, false);
                parent.addView(shake, new ViewGroup.LayoutParams(container.getMeasuredWidth(), container.getMeasuredHeight()));
                shake.setX(container.getX());
                shake.setY(container.getY());
            }
        });
    }
}
