package com.renmevia.worknotes.helpers.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

/**
 * A short fade out and back in, shown when one of the add buttons is pressed.
 */
public class ButtonFeedback {

    public static void animateClick(Button button) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0.4f);
        fade.setDuration(100);
        fade.setRepeatCount(1);
        fade.setRepeatMode(Animation.REVERSE);
        button.startAnimation(fade);
    }
}
