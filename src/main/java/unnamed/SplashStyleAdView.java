/*
 * A splash-style ad layout that shows a blurred, tinted copy of the ad image as its background and
 * runs a 3-second countdown ring that clicks the close button when it finishes. setNativeDate
 * binds the views, styles the ring and builds the animator. It then calls the superclass, attaches
 * the animator to the ring and calls showSceneLayout. showSceneLayout reveals the secondary layout
 * and posts adjustBackgroundScale, which chooses the background scale mode from the measured
 * aspect ratio and starts the countdown. loadBlurredBackground installs an image loader whose
 * showBitmap fills the background. releaseAnimator detaches and stops the countdown.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talratra.guang.R;
import com.talratra.guang.pack.view.CircleProgressView2;

import java.util.concurrent.TimeUnit;

/**
 * 开屏广告样式视图：模糊背景图，并以倒计时进度自动关闭
 */
public class SplashStyleAdView extends AdStyleView {

    /**
     * The three view fields are set in setNativeDate and stay null before it runs.
     */
    private CircleProgressView2 closeProgress;
    private View closeButton;
    private ImageView backgroundView;
    /**
     * Null until setNativeDate runs, and null again after releaseAnimator.
     */
    private ValueAnimator countdownAnimator;

    public SplashStyleAdView(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public View getCloseButton() {
        // Returns null if called before setNativeDate.
        return closeButton;
    }

    /**
     * 大图模糊效果
     */
    public Bitmap blurBitmap(Context context, Bitmap source) {
        // Blurs into a new ARGB_8888 bitmap of the same size at radius 5; ScriptIntrinsicBlur
        // accepts radii above 0 and up to 25. Any exception, including a null source, makes the
        // method return null, and the caller treats null as a fallback signal. The finally block
        // destroys the RenderScript context on both the success and the failure path.
        Bitmap bitmap = null;
        RenderScript rs = null;
        try {
            // 创建位图
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            // 创建 RenderScript 对象
            rs = RenderScript.create(context.getApplicationContext());
            // 创建输入和输出 Allocation
            Allocation input = Allocation.createFromBitmap(rs, source);
            // The output allocation is backed by the new bitmap, and copyTo writes the blurred
            // pixels back into it.
            Allocation output = Allocation.createFromBitmap(rs, bitmap);
            // 创建 ScriptIntrinsicBlur 对象
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 设置模糊半径
            blurScript.setRadius(5f);
            blurScript.setInput(input);
            // 执行模糊操作
            blurScript.forEach(output);
            output.copyTo(bitmap);

            // 在模糊后的图上叠加一层颜色
            Canvas canvas = new Canvas(bitmap);

            // drawColor blends with SRC_OVER, so a translucent colour tints the blur and an opaque
            // one hides it. A colour string that cannot be parsed throws, and the method then
            // returns null.
            canvas.drawColor(Color.parseColor(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (rs != null){
                rs.destroy();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_splash_style_layout_1;
    }

    @Override
    public TextView getTitleView() {
        // The content views are looked up inside bannerContainer; a lookup returns null if the
        // layout lacks that id.
        return (TextView) bannerContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public TextView getSubtitleView() {
        return (TextView) bannerContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public TextView getActionView() {
        return (TextView) bannerContainer.findViewById(R.id.default_btn);
    }

    @Override
    public ImageView getIconView() {
        return (ImageView) bannerContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public ImageView getAdTagView() {
        return (ImageView) bannerContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public ImageView getDefaultImageView() {
        return null;
    }

    @Override
    public ViewGroup getBannerContainer() {
        // This is the inner image frame, not the bannerContainer field itself; the
        // blurred-background loader targets it.
        return (ViewGroup) bannerContainer.findViewById(R.id.fl_ad_img);
    }

    @NonNull
    @Override
    public View getOtherLayoutView() {
        return bannerContainer.findViewById(R.id.sceneadsdk_splash_ad_layout_other);
    }

    /**
     * Posting defers adjustBackgroundScale until after the visibility change is laid out, so the
     * measured sizes are available when the ratio is read.
     */
    public void showSceneLayout() {
        ViewGroup container = getBannerContainer();
        View otherLayoutView = bannerContainer.findViewById(R.id.sceneadsdk_splash_ad_layout_other);
        otherLayoutView.setVisibility(View.VISIBLE);
        container.post(new Runnable() {
            @Override
            public void run() {
                SplashStyleAdView.this.adjustBackgroundScale();
            }
        });
    }

    /**
     * Listeners are removed before cancel because ValueAnimator.cancel also calls onAnimationEnd
     * on a running animator, which would otherwise click the close button. Repeated calls do
     * nothing once the field is null.
     */
    public void releaseAnimator() {
        if (countdownAnimator != null) {
            countdownAnimator.removeAllUpdateListeners();
            countdownAnimator.removeAllListeners();
            countdownAnimator.cancel();
            countdownAnimator = null;
        }
    }

    /**
     * 根据布局的宽高比调整背景图的缩放方式，并启动倒计时
     */
    public void adjustBackgroundScale() {
        if (bannerContainer != null) {
            // Height divided by width. For example, 1080×2340 gives about 2.17, which is above
            // 1.78, so the image is cropped; 1080×1920 gives exactly 16/9, so the image is fitted.
            // A zero width gives Infinity (crop) or, when both sizes are zero, NaN (fit).
            float ratio = 1.0f * bannerContainer.getMeasuredHeight() / bannerContainer.getMeasuredWidth();
            if (ratio > 16.0f / 9.0f) {
                ImageScaleHelper.cropToFill(backgroundView);
            } else {
                ImageScaleHelper.fitToView(backgroundView);
            }
        }
        // The countdown starts here, after layout, rather than in setNativeDate.
        if (countdownAnimator != null) {
            countdownAnimator.start();
        }
    }

    @Override
    public void setNativeDate(BaseNativeAd<?> data) {
        // All three lookups must succeed: closeProgress and closeButton are used immediately
        // below.
        closeProgress = (CircleProgressView2) bannerContainer.findViewById(R.id.sceneadsdk_splash_ad_close_progress);
        closeButton = bannerContainer.findViewById(R.id.close_btn);
        backgroundView = (ImageView) bannerContainer.findViewById(R.id.sceneadsdk_splash_ad_iv_bg);
        Context context = closeProgress.getContext();
        Resources resources = context.getResources();
        int processWidth = resources.getDimensionPixelOffset(R.dimen.yg_sdk_splash_style_close_progress_width);
        closeProgress.setProcessColor(ContextCompat.getColor(context, R.color.yg_sdk_splash_style_close_progress_color));
        closeProgress.setProcessWidth(processWidth);
        ViewGroup.LayoutParams layoutParams = closeButton.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            // Insets the close button by half the ring's stroke width. A 5 px stroke gives 2.5,
            // which the cast turns into a 2 px margin on every side.
            int margin = (int) (processWidth/2f);
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(margin, margin, margin, margin);
            closeButton.setLayoutParams(layoutParams);
        }
        // The animated value runs from 0 to 1 and is fed to the ring as its progress fraction.
        countdownAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                SplashStyleAdView.getCloseProgress(SplashStyleAdView.this).updateProcess(currentValue);
            }
        });
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // When the countdown finishes, the button is clicked programmatically, so whatever
                // click handler the base class installed performs the close.
                SplashStyleAdView.getCloseButton(SplashStyleAdView.this).performClick();
            }
            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
            }
            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
            }
        });
        // 3 seconds, i.e. 3000 ms.
        countdownAnimator.setDuration(TimeUnit.SECONDS.toMillis(3));
        super.setNativeDate(data);
        // The ring gets the animator only after super.setNativeDate, and showSceneLayout runs
        // last, so the countdown starts only after binding is complete.
        closeProgress.setAnimator(countdownAnimator);
        showSceneLayout();
    }

    @Override
    public void loadBlurredBackground() {
        // The loader first shows the original bitmap through super, then blurs the same bitmap for
        // the background. If the blur fails, the background view only gets fit scaling and no new
        // image.
        BannerImageLoader imageLoader = new BannerImageLoader(getBannerContainer()) {

            @Override
            public void showBitmap(Bitmap bitmap, ImageView imageView) {
                super.showBitmap(bitmap, imageView);
                Bitmap blurredBitmap = blurBitmap(imageView.getContext(), bitmap);
                if (blurredBitmap != null) {
                    SplashStyleAdView.getBackgroundView(SplashStyleAdView.this).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    SplashStyleAdView.getBackgroundView(SplashStyleAdView.this).setImageBitmap(blurredBitmap);
                } else {
                    ImageScaleHelper.fitToView(SplashStyleAdView.getBackgroundView(SplashStyleAdView.this));
                }
            }
        };
        imageLoader.setImageStyle(1);
        setListener(imageLoader);
    }

    /**
     * The anonymous listeners and loader reach the private fields through these static accessors.
     */
    public static ImageView getBackgroundView(SplashStyleAdView view) {
        return view.backgroundView;
    }

    public static View getCloseButton(SplashStyleAdView view) {
        return view.closeButton;
    }

    public static CircleProgressView2 getCloseProgress(SplashStyleAdView view) {
        return view.closeProgress;
    }
}
