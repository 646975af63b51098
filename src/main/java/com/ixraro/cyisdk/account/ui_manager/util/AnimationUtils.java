package com.ixraro.cyisdk.account.ui_manager.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades the dialogs' notice bar. The callers issue a pair: STATE_SHOW fades the bar in over the
 * time given, STATE_HIDDEN fades it out once the time given has passed. A new STATE_SHOW on the
 * same view cancels a fade-out still pending.
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW, STATE_HIDDEN
    }

    private static final int FADE_OUT_MS = 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showAndHiddenAnimation(final View view, AnimationState state, int ms) {
        if (state == AnimationState.STATE_SHOW) {
            // pending fade-outs and their GONE use the view as token
            handler.removeCallbacksAndMessages(view);
            // Drops the fillAfter a fade-out left behind, so the bar does not stay at alpha 0
            // under the new fade-in.
            view.clearAnimation();
            view.setVisibility(View.VISIBLE);
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(ms);
            view.startAnimation(fadeIn);
        } else {
            // The view is the token, so a later STATE_SHOW can cancel this fade-out and also the
            // GONE posted inside it.
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                    fadeOut.setDuration(FADE_OUT_MS);
                    // Keeps the bar transparent until GONE runs; without it the bar would flash
                    // back to full alpha when the fade ends.
                    fadeOut.setFillAfter(true);
                    view.startAnimation(fadeOut);
                    handler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the kept fill before GONE, so the next show starts from a
                            // clean state.
                            view.clearAnimation();
                            view.setVisibility(View.GONE);
                        }
                    }, view, SystemClock.uptimeMillis() + FADE_OUT_MS);
                }
            }, view, SystemClock.uptimeMillis() + ms);
        }
    }
}
