package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart 2.x (not served here): the easing curves of chart animations.
 */
public class Easing {

    public enum EasingOption {
        Linear, EaseInOutQuad;

        public float ease(float t) {
            if (this == Linear)
                return t;
            return t < 0.5f ? 2 * t * t : 1 - (float) Math.pow(-2 * t + 2, 2) / 2;
        }
    }
}
