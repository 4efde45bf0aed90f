/*
 * Static view helpers: positioning and sizing a view, tinting a button, reading its translated
 * bounds, and factories for the shake, scatter, pulse, press and fade animations used by the word
 * selection views. Each factory returns a new unstarted Animation that the caller attaches to a
 * view, and none of them keeps state between calls.
 */
package com.solrelia.common.util;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import java.util.Random;

public class ViewAnimations {


    /**
     * Writing the layout params' fields does not itself request layout, so the new size takes
     * effect on the next layout pass, while setX and setY move the view immediately.
     */
    public static void placeView(View view, int x, int y, int width, int height) {

        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;

        view.setX(x);
        view.setY(y);
    }


    public static void setButtonColor(Button button, int color) {

        // Before API 21 the background is replaced by a flat color; from 21 on the existing
        // background is tinted with SRC_ATOP, keeping its shape.
        if (Build.VERSION.SDK_INT < 21) {
            button.setBackgroundColor(color);
        } else {
            button.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Bounds are in the parent's coordinates: layout position plus translation, with width and
     * height unscaled and rotation ignored.
     */
    public static void getBoundsOnScreen(View view, Rect rect) {
        rect.left = (int) (view.getLeft() + view.getTranslationX());
        rect.top = (int) (view.getTop() + view.getTranslationY());
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
    }

    public static Animation createHorizontalShakeAnimation() {

        // Slides from 3% of the view's own width left to 3% right; repeat 8 with reverse gives
        // nine 50ms passes, about 450ms in all.
        Animation shakeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.03f,
                Animation.RELATIVE_TO_SELF, 0.03f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

        shakeAnimation.setRepeatCount(8);
        shakeAnimation.setRepeatMode(Animation.REVERSE);

        shakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimation.setDuration(50);
        shakeAnimation.setFillBefore(true);

        return shakeAnimation;
    }

    public static Animation createScatterAnimation() {

        // Both drifts live in one set that shares its interpolator; each repeats forever with its
        // own random duration, so labels given separate instances move out of step.
        AnimationSet as = new AnimationSet(true);
        Random rand = new Random();
        float density = DisplayUtils.getDensity();

        {
            // Horizontal swing from 1 to 3 density units left to 1 to 3 units right, e.g. at
            // density 2 up to 6px each side, lasting 800 to 1199ms.
            float fromXval = -density * (2 * rand.nextFloat() + 1);
            float toXval = +density * (2 * rand.nextFloat() + 1);
            int dur = 800 + rand.nextInt(400);

            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, fromXval,
                    Animation.ABSOLUTE, toXval, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            anim.setDuration(dur);
            anim.setRepeatCount(Animation.INFINITE);

            as.addAnimation(anim);
        }

        {
            // Vertical swing of 1 to 2.5 density units each way, lasting 1000 to 1499ms and
            // starting 500 to 999ms late.
            float fromYval = -density * (1.5f * rand.nextFloat() + 1);
            float toYval = +density * (1.5f * rand.nextFloat() + 1);
            int dur = 1000 + rand.nextInt(500);
            int delay = 500 + rand.nextInt(500);

            TranslateAnimation anim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, fromYval, Animation.ABSOLUTE, toYval);
            anim.setDuration(dur);
            anim.setStartOffset(delay);
            anim.setRepeatCount(Animation.INFINITE);

            as.addAnimation(anim);
        }

        as.setRepeatMode(Animation.REVERSE);

        return as;
    }

    public static Animation createPulseAnimation(View view, int durationMs, int repeatCount) {

        // The pivot comes from the layout params, so the view needs explicit pixel width and
        // height, as placeView sets; the scale shrinks to 90% about that center.
        float yc = view.getLayoutParams().height / 2f;
        float xc = view.getLayoutParams().width / 2f;

        Animation anim = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.ABSOLUTE, xc, Animation.ABSOLUTE, yc);

        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(durationMs);

        return anim;
    }

    public static Animation createPressAnimation(int durationMs, int repeatCount) {

        // Shrinks to 93% around the view's own center, and back again on each reverse repeat.
        Animation anim = new ScaleAnimation(1, 0.93f, 1, 0.93f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setRepeatCount(repeatCount);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(durationMs);

        return anim;
    }

    public static Animation createFadeInAnimation(int duration) {

        // Goes from transparent to opaque, then the single reverse repeat fades back out; fill
        // after holds the final alpha.
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.setFillAfter(true);

        return anim;
    }

    public static Animation createFadeAnimation(float fromAlpha, float toAlpha, int duration) {

        // Fill after keeps the end alpha once the fade finishes, instead of snapping back to the
        // view's own alpha.
        Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.setFillAfter(true);

        return anim;
    }

    public static Animation createVerticalShakeAnimation() {

        // Bobs between 8% of its own height above and below; twelve repeats give thirteen 100ms
        // passes.
        Animation shakeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.08f, Animation.RELATIVE_TO_SELF, 0.08f);

        shakeAnimation.setRepeatCount(12);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shakeAnimation.setDuration(100);

        return shakeAnimation;
    }
}
