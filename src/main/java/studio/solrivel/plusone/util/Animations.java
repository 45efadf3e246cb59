/*
 * Builds the view animations used across the game screens as ready-to-start objects: fades for the
 * level menu, translate and scale steps for the start countdown, fade-plus-scale sets for showing
 * and hiding the result dialog, pulses for numbers and the result cup, a two-phase hint effect and
 * frame-by-frame background flashes. Every method returns a new instance, and callers start it on
 * a view themselves. Durations come from Const or from literals, in milliseconds. Where a next
 * step must wait, the method takes a listener or the activity and fires it from onAnimationEnd or
 * onAnimationRepeat.
 */
package studio.solrivel.plusone.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import studio.solrivel.plusone.MainActivity;
import studio.solrivel.plusone.R;

public class Animations {

    /**
     * Fades the level buttons out and then calls back into the activity.
     */
    public static Animation getLevelButtonsOutAnimation(final MainActivity activity) {
        // Fill-after keeps the buttons at alpha 0 once the fade ends, so they do not flash back to
        // full opacity before onLevelButtonsOutEnd runs.
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(Const.MENU_ANIM_DURATION);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The activity hears only the end event, so its next menu step waits for the whole
                // 150 ms fade.
                activity.onLevelButtonsOutEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        return animation;
    }

    /**
     * Reverse of the out fade with the same duration but no listener; fill-after holds full
     * opacity at the end.
     */
    public static Animation getLevelButtonsInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(Const.MENU_ANIM_DURATION);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * ABSOLUTE units make fromYDelta a pixel offset: with -400 the view starts 400 pixels above
     * its laid-out place and slides back to it.
     */
    public static Animation getBackToLevelsTransition(float fromYDelta, int duration) {
        Animation a = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, fromYDelta,
                Animation.ABSOLUTE, 0.0f);
        a.setDuration(duration);
        a.setFillAfter(true);
        return a;
    }

    /**
     * Runs the opposite way to getBackToLevelsTransition: the view starts in place and ends
     * fromYDelta pixels away, and fill-after keeps it there; startOffset lets callers delay it
     * behind other animations.
     */
    public static Animation getStartCountdownTransition(float fromYDelta, int duration, int startOffset) {
        Animation a = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, 0.0f,
                Animation.ABSOLUTE, fromYDelta);
        a.setDuration(duration);
        a.setStartOffset(startOffset);
        a.setFillAfter(true);
        return a;
    }

    /**
     * Grows the view from zero to full size about its centre over START_COUNTDOWN_DURATION (200
     * ms) after startOffset; the caller's listener is attached unchanged.
     */
    public static Animation getStartCountdownAnimation(int startOffset, Animation.AnimationListener listener) {
        ScaleAnimation animation = new ScaleAnimation(
                0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(Const.START_COUNTDOWN_DURATION);
        animation.setStartOffset(startOffset);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        return animation;
    }

    /**
     * getHeight is read when this is called, so the view must already be laid out; if it is not,
     * the height is 0 and the slide does not move. The view starts one height above its place and
     * slides down.
     */
    public static Animation getCountdownInAnimation(final View view) {
        TranslateAnimation transition = new TranslateAnimation(0f, 0f,
                -view.getHeight(), 0f);
        transition.setDuration(Const.START_COUNTDOWN_DURATION);
        transition.setFillAfter(false);
        transition.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The view becomes visible only when the slide starts, so it can stay hidden
                // through any delay before then.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return transition;
    }

    /**
     * Alpha and scale run together over SHOW_DIALOG_ANIMATION_DURATION (300 ms). The false
     * argument lets each child keep its own interpolator, so the scale decelerates while the fade
     * keeps the default one.
     */
    public static Animation getShowResultDialogAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(Const.SHOW_DIALOG_ANIMATION_DURATION);

        // Starts at half size and scales about the view's centre.
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                .5f, 1f, .5f, 1f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(Const.SHOW_DIALOG_ANIMATION_DURATION);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setInterpolator(new DecelerateInterpolator());

        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 360,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(Const.SHOW_DIALOG_ANIMATION_DURATION);

        AnimationSet animationset = new AnimationSet(false);
        animationset.addAnimation(alphaAnimation);
        animationset.addAnimation(scaleAnimation);
        return animationset;
    }

    /**
     * Mirrors the show set, but 100 ms shorter (200 ms with the current constant), and it scales
     * down with acceleration.
     */
    public static Animation getHideResultDialogAnimation(Animation.AnimationListener listener) {
        AnimationSet animationset = new AnimationSet(false);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setDuration(Const.SHOW_DIALOG_ANIMATION_DURATION - 100);

        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1f, .5f, 1f, .5f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(Const.SHOW_DIALOG_ANIMATION_DURATION - 100);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        // The listener goes on the scale child. Its duration matches the fade's, so its end
        // coincides with the end of the fade.
        scaleAnimation.setAnimationListener(listener);
        scaleAnimation.setFillAfter(true);

        animationset.addAnimation(alphaAnimation);
        animationset.addAnimation(scaleAnimation);

        return animationset;
    }

    /**
     * Fades in over 500 ms after startOffset and stays visible; getHideHintNumberAnimation is the
     * faster 200 ms fade out.
     */
    public static Animation getShowHintNumberAnimation(int startOffset) {
        AlphaAnimation hintNumberAppearAnimation = new AlphaAnimation(0f, 1f);
        hintNumberAppearAnimation.setFillAfter(true);
        hintNumberAppearAnimation.setDuration(500);
        hintNumberAppearAnimation.setStartOffset(startOffset);
        return hintNumberAppearAnimation;
    }

    public static Animation getHideHintNumberAnimation() {
        AlphaAnimation hintNumberDisappearAnimation = new AlphaAnimation(1f, 0f);
        hintNumberDisappearAnimation.setFillAfter(true);
        hintNumberDisappearAnimation.setDuration(200);
        return hintNumberDisappearAnimation;
    }

    /**
     * Fades the view out over 500 ms, then plays in reverse once, for 1000 ms in total. The
     * drawable is swapped at the turn.
     */
    public static Animation getHintAddingNumberAnimation(ImageView view, Drawable image) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade-out and fade-in, a ValueAnimator tints the image. The two colours
                // share the same RGB and go from alpha 00 to FF over 800 ms, then reverse once, so
                // the tint rises and clears over 1600 ms.
                int colorFrom = Color.parseColor("#00d88309");
                int colorTo = Color.parseColor("#FFd88309");
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                        colorFrom, colorTo);
                colorAnimation.setDuration(800);
                colorAnimation.setRepeatCount(1);
                colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
                // SRC_ATOP paints the colour only over the image's own opaque pixels. The reversed
                // run ends on the fully transparent colour, so the filter stays set but shows
                // nothing.
                colorAnimation.addUpdateListener(animator -> view.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_ATOP));
                colorAnimation.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Swap the image while it is fully faded out
                view.setImageDrawable(image);
            }
        });
        return animation;
    }

    /**
     * Grows to 110% about the centre over 300 ms, then reverses once, so one pulse lasts 600 ms
     * and ends at normal size.
     */
    public static Animation getResultCupAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;
    }

    /**
     * Same pulse pattern, but at 120% and 200 ms per leg, 400 ms in all.
     */
    public static Animation getNumberAnimation() {
        Animation numberAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        numberAnimation.setFillAfter(true);
        numberAnimation.setDuration(200);
        numberAnimation.setRepeatCount(1);
        numberAnimation.setRepeatMode(Animation.REVERSE);
        return numberAnimation;
    }

    /**
     * Builds a one-shot frame animation that is transparent at both ends. isGood picks 18 frames,
     * where frame 9 is held 100 ms and the rest 20 ms, for 440 ms in all; otherwise it picks 16
     * frames at 20 ms each, for 320 ms.
     */
    public static AnimationDrawable getNumbersBackAnimation(Context context, boolean isGood) {
        AnimationDrawable animation = new AnimationDrawable();
        // The zero-length transparent opening frame makes the drawable start invisible. The
        // matching closing frame leaves it transparent, because a one-shot run stops on its last
        // frame.
        animation.addFrame(new ColorDrawable(0x00FFFFFF), 0);
        if (isGood) {
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_1), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_2), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_3), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_4), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_5), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_6), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_7), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_8), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_9), 100);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_10), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_11), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_12), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_13), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_14), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_15), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_16), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_17), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_good_18), 20);
        } else {
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_1), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_2), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_3), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_4), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_5), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_6), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_7), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_8), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_9), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_10), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_11), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_12), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_13), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_14), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_15), 20);
            animation.addFrame(AppCompatResources.getDrawable(context, R.drawable.numbers_back_anim_16), 20);
        }
        animation.addFrame(new ColorDrawable(0x00FFFFFF), 0);
        animation.setOneShot(true);
        return animation;
    }
}
