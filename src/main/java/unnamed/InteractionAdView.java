/*
 * Ad view that finds its widgets inside the inherited bannerContainer and animates them: a halo
 * spins continuously while the action button pulses. The overrides map the AdStyleView hooks to
 * view IDs of one layout and return null for the title and icon views that layout lacks.
 * startCountdown binds a CountdownText to the countdown label and hands it to runCountdown.
 * setNativeDate lets the base class fill the common fields first, then reuses the ad's source text
 * as the button label.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talratra.guang.R;

public class InteractionAdView extends AdStyleView {

    private TextView adButton;


    public InteractionAdView(Context context, ViewGroup parent) {
        super(context, parent);


        //光圈
        View bgLight = bannerContainer.findViewById(R.id.light_bg);
        if (bgLight != null) {
            // Makes one turn around the view's centre every 3000 ms, repeated forever; the linear
            // interpolator keeps the speed constant so there is no pause at the end of each turn.
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(3000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());//不停顿
            bgLight.startAnimation(rotateAnimation);
        }


        adButton = bannerContainer.findViewById(R.id.ad_btn);
        if (adButton != null) {
            //缩放
            ScaleAnimation scaleAnim = new ScaleAnimation(0.7f, 1.05f,
                    0.7f, 1.05f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // Pulses between 70% and 105% of size around the centre. REVERSE with infinite repeats
            // makes each 200 ms pass shrink back smoothly instead of jumping to the start size.
            scaleAnim.setRepeatMode(Animation.REVERSE);
            scaleAnim.setRepeatCount(Animation.INFINITE);//-1表示设置动画无限循环
            scaleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleAnim.setDuration(200);
            adButton.setAnimation(scaleAnim);
            scaleAnim.start();
        }


    }

    @Override
    public View getCloseButton() {
        return bannerContainer.findViewById(R.id.close_btn);
    }

    @Override
    public ImageView getAdTagView() {
        return bannerContainer.findViewById(R.id.native_interction_ad_tag);
    }

    @Override
    public TextView getCountdownTextView() {
        return bannerContainer.findViewById(R.id.countdown_tv);
    }

    @Override
    public ViewGroup getBannerContainer() {
        return bannerContainer.findViewById(R.id.banner_container);
    }

    @Override
    public void startCountdown() {
        // The label may be null if the layout lacks it; onTick checks for that before writing.
        CountdownText countdownText = new CountdownText(getCountdownTextView());
        runCountdown(countdownText);
    }

    /**
     * 倒计时方法
     */
    public static class CountdownText extends BaseCountdownText {

        public CountdownText(TextView textView) {
            super(textView);
        }

        @Override
        public void onTick(int secondsInFuture) {
            TextView tv = getTextView();
            if (tv != null) {
                // Each tick formats the remaining seconds into a decoded HTML template, so markup
                // in that template is rendered as styled text.
                tv.setText(Html.fromHtml(String.format(DeviceDesignator.decode(new byte[]{}, new byte[]{}), secondsInFuture)));
            }
            // A negative count marks the end; ViewHelper.onCountdownFinished then receives the
            // label, which may be null.
            if (secondsInFuture < 0) {
                ViewHelper.onCountdownFinished(tv);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yg_sdk_interction_style_5;
    }

    @Override
    @NonNull
    public View getAdButtonView() {
        return adButton;
    }

    @Override
    public TextView getActionView() {
        return adButton;
    }

    @Override
    public TextView getDescView() {
        return bannerContainer.findViewById(R.id.ad_des);
    }


    @Override
    public void setNativeDate(BaseNativeAd<?> baseNativeAd) {
        super.setNativeDate(baseNativeAd);

        String source = baseNativeAd.getSource();
        // The source replaces the button text only when it has more than two characters; a shorter
        // or null source leaves the button text unchanged.
        if (adButton != null && source != null && source.length() > 2) {

            // A regex replacement built from decoded strings reshapes the source, and then one
            // trailing newline is dropped, e.g. "Open now\n" becomes "Open now".
            String buttonText = baseNativeAd.getSource().replaceAll(DeviceDesignator.decode(new byte[]{}, new byte[]{}), DeviceDesignator.decode(new byte[]{}, new byte[]{}));
            if (buttonText.lastIndexOf("\n") == buttonText.length() - 1)
                buttonText = buttonText.substring(0, buttonText.length() - 1);


            adButton.setText(buttonText);
        }

    }

    @Override
    public TextView getTitleView() {
        // This layout has no title or icon view, so these hooks return null.
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public int getStyleType() {
        // Reports style identifier 1 for this view.
        return 1;
    }
}
