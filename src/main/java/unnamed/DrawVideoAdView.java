/*
 * Supplies the layout and child views of a vertical video ad to its NativeAdView parent, finding
 * each view by id inside bannerContainer. It also styles the ad_btn text view with a rounded
 * gradient background and a text color. Values given to setGradientColors and setTextColor only
 * show once getAdvertiserView runs again, because that method reapplies the style each time it is
 * called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;
import com.talratra.guang.pack.view.banner_render.ImageStyle;

/**
 * 竖屏视频界面
 */
public class DrawVideoAdView extends NativeAdView {

    private int[] gradientColors = new int[]{
            0xFFF5454D,
            0xFFC835F4
    };

    private int textColor = Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{}));

    public DrawVideoAdView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public ImageView getIconView() {
        return bannerContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return bannerContainer.findViewById(R.id.ad_view_container);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_video_draw_style_layout;
    }

    @NonNull
    @Override
    public View getActionView() {
        return bannerContainer.findViewById(R.id.click_view);
    }

    public void setGradientColors(int[] gradientColors) {
        // Null or empty input leaves the colors unchanged, and a single color is doubled:
        // {0xFF00FF00} becomes {0xFF00FF00, 0xFF00FF00}, so the length check in getAdvertiserView
        // still draws a flat background.
        if (gradientColors != null && gradientColors.length > 1) {
            this.gradientColors = gradientColors;
        } else if (gradientColors != null && gradientColors.length == 1) {
            this.gradientColors = new int[]{gradientColors[0], gradientColors[0]};
        }
    }

    @Override
    public TextView getTitleView() {
        return bannerContainer.findViewById(R.id.ad_title);
    }

    @Override
    public ImageView getImageView() {
        return bannerContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public TextView getAdvertiserView() {
        TextView fangView = bannerContainer.findViewById(R.id.ad_btn);
        if (gradientColors != null && gradientColors.length > 1) {
            // The gradient runs from bottom-left to top-right, with a corner radius of 22 dp
            // converted to pixels.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, gradientColors);
            drawable.setCornerRadius(DensityUtil.dpToPx(22.0F));
            drawable.setShape(GradientDrawable.RECTANGLE);
            fangView.setBackground(drawable);
        }
        // A color value of 0 skips the call, and the view keeps the text color it already has.
        if (textColor != 0) {
            fangView.setTextColor(textColor);
        }
        return fangView;
    }

    @Override
    public void initShakeListener() {
        // The loader works on the banner container and takes its style from getImageStyle, so a
        // subclass that overrides that method changes it here too.
        BannerImageLoader loader = new BannerImageLoader(getBannerContainer());
        loader.setImageStyle(getImageStyle());
        setListener(loader);
    }

    @Override
    public TextView getDescView() {
        return bannerContainer.findViewById(R.id.ad_des);
    }

    @Override
    public View getCloseButton() {
        return null;
    }

    @Override
    public ImageView getShakeView() {
        return null;
    }

    @ImageStyle
    public int getImageStyle() {
        return 2;
    }
}
