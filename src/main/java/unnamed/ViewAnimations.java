/*
 * Static helpers that build or start view animations. Property animators handle the spin-and-pulse
 * and height changes, view animations handle fades, scales, slides and shakes, and one helper
 * builds a scene-transition options bundle. The create methods only build and return an
 * AnimationSet for the caller to start, while playSpinAndPulse, shake and animateHeight start at
 * once. The interpolator fields are static instances reused by every call.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimations {

    private static BounceInterpolator bounceInterpolator = new BounceInterpolator();
    private static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * A tension of 4.0 pushes the scale further past its end value than the default tension of 2.0
     * before it settles.
     */
    private static OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4.0F);

    /**
     * Blocks instantiation, since every member is static.
     */
    public ViewAnimations() {
        throw new UnsupportedOperationException(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Runs one animator from 0 to 360 over 250 ms, then two from 0.2 to 1.0 together over 250 ms,
     * for 500 ms in all. The animated property names come from StringDecoder.decode.
     */
    public static void playSpinAndPulse(TextView holder,
                                        AnimatorListenerAdapter listener) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator rotation = ObjectAnimator.ofFloat(holder, StringDecoder.decode(new byte[]{}, new byte[]{}),
                0.0F, 360.0F);
        rotation.setDuration(250);
        rotation.setInterpolator(accelerateInterpolator);

        ObjectAnimator x = ObjectAnimator.ofFloat(holder,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                0.2F,
                1.0F);
        x.setDuration(250);
        x.setInterpolator(overshootInterpolator);

        ObjectAnimator y = ObjectAnimator.ofFloat(holder,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                0.2F,
                1.0F);
        y.setDuration(250);
        y.setInterpolator(overshootInterpolator);
        // The listener sits on y alone, so its end callback marks the end of the second phase, not
        // of the first.
        y.addListener(listener);

        // x and y start together only after rotation ends.
        animatorSet.play(x).with(y).after(rotation);
        animatorSet.start();
    }

    /**
     * Fades from opaque to transparent over 100 ms while shrinking to 80% about the view's centre
     * over 150 ms. Both start together, so the last 50 ms of the shrink play while the view is
     * invisible.
     */
    public static AnimationSet createFadeShrink(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);

        AlphaAnimation fadeOut = new AlphaAnimation(
                1.0F, 0.0F);

        ScaleAnimation shrinkX = new ScaleAnimation(
                1.0F, 0.8F,
                1.0F, 0.8F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);

        fadeOut.setDuration(100);
        shrinkX.setDuration(150);

        animationSet.addAnimation(fadeOut);
        animationSet.addAnimation(shrinkX);
        animationSet.setInterpolator(new OvershootInterpolator());

        return animationSet;
    }

    /**
     * With a null view the pair list stays empty, so the bundle carries a scene transition without
     * a shared element.
     */
    public static Bundle makeSceneTransitionOptions(
            Activity activity, View sharedElement, String name) {
        List<Pair<View, String>> pairs = new ArrayList<>();
        if (sharedElement != null) pairs.add(Pair.create(sharedElement, name));
        return ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pairs
                .toArray(new Pair[pairs.size()])).toBundle();
    }

    /**
     * Moves the view 5 px left and back. Three repeats in REVERSE mode give four 100 ms passes, 0
     * to -5, -5 to 0, 0 to -5 and -5 to 0, so it ends at its start after 400 ms.
     */
    public static void shake(View view) {
        TranslateAnimation shake = new TranslateAnimation(
                0.0F,
                -5.0F,
                0.0F,
                0.0F);
        shake.setInterpolator(new OvershootInterpolator());
        shake.setDuration(100);
        shake.setRepeatCount(3);
        shake.setRepeatMode(Animation.REVERSE);
        view.startAnimation(shake);
    }

    /**
     * Moves the view from its own place down by one full view height over 250 ms.
     */
    public static AnimationSet createSlideDown(Context context) {
        AnimationSet slideDownAnimation = new AnimationSet(context, null);

        Animation slideDown = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
                Animation.RELATIVE_TO_SELF, 1.0F);
        slideDown.setDuration(250);
        slideDownAnimation.addAnimation(slideDown);

        return slideDownAnimation;
    }

    /**
     * Changes the view's height from its current value to targetHeight by writing its layout
     * params on each frame.
     */
    public static void animateHeight(final View view,
                                     final int targetHeight,
                                     long duration,
                                     Animator.AnimatorListener listener) {
        // Read once before starting, so the view must already be laid out; an unmeasured view
        // reports 0 and the change starts from 0.
        final int startHeight = view.getHeight();
        // Values 1 to 100 map to fractions 0.01 to 1.0. For example, a start of 200, a target of
        // 400 and a value of 50 give a fraction of 0.5 and a height of 200 + 0.5 × 200 = 300.
        ValueAnimator va = ValueAnimator.ofInt(1, 100);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                float fraction = animatedValue / 100.0F;
                IntEvaluator evaluator = new IntEvaluator();
                int calculatedHeight = evaluator.evaluate(fraction, startHeight, targetHeight);
                // getLayoutParams must be non-null here, so the view needs layout params when this
                // runs.
                view.getLayoutParams().height = calculatedHeight;
                view.requestLayout();
            }
        });

        if (listener != null) va.addListener(listener);
        va.setDuration(duration).start();
    }

    /**
     * Grows from half size to full size about the view's centre over 3000 ms, with a bounce at the
     * end.
     */
    public static AnimationSet createBounceZoomIn(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);

        new AlphaAnimation(0.0F, 1.0F);

        ScaleAnimation growX = new ScaleAnimation(0.5F,
                1.0F, 0.5F,
                1.0F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);

        growX.setDuration(3000);
        growX.setFillAfter(true);
        growX.setFillBefore(false);
        growX.setInterpolator(new android.view.animation.BounceInterpolator());

        animationSet.addAnimation(growX);

        return animationSet;
    }

    /**
     * Starts one view height below the view's place and moves up into it over 250 ms.
     */
    public static AnimationSet createSlideUp(Context context) {
        AnimationSet slideUpAnimation = new AnimationSet(context, null);

        Animation slideUp = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
                0.0F, Animation.RELATIVE_TO_SELF, 1.0F,
                Animation.RELATIVE_TO_SELF, 0.0F);
        slideUp.setDuration(250);
        slideUpAnimation.addAnimation(slideUp);

        return slideUpAnimation;
    }

    /**
     * Fades in over 100 ms while growing from 80% to full size about the centre over 150 ms, so
     * the view is fully opaque for the last 50 ms of the growth.
     */
    public static AnimationSet createBounceFadeIn(Context context) {
        AnimationSet animationSet = new AnimationSet(context, null);

        AlphaAnimation fadeIn = new AlphaAnimation(
                0.0F, 1.0F);
        ScaleAnimation growX = new ScaleAnimation(
                0.8F,
                1.0F,
                0.8F,
                1.0F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);

        fadeIn.setDuration(100);
        growX.setDuration(150);

        animationSet.addAnimation(fadeIn);
        animationSet.addAnimation(growX);
        animationSet.setInterpolator(new android.view.animation.BounceInterpolator());

        return animationSet;
    }
}
