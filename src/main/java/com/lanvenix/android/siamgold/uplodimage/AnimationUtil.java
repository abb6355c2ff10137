package com.lanvenix.android.siamgold.uplodimage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class AnimationUtil {
    /**
     * Plays four animations together, each 2 s per cycle: rotation from 0 to 2600 degrees, x from
     * 0 to 300 px, and scale from 0 to 1 on both axes.
     */
    public static void runDemo(Context context, View view){
	ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "rotation", new float[]{0, 2600});
	translationAnim.setDuration(2000);
	// Rotation repeats 3000 times, which is 3001 runs of about 100 minutes in all. The other three
	// repeat 10000 times, so rotation stops first.
	translationAnim.setRepeatCount(3000);

	ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(view, "x", 0,300);
	translationAnim2.setDuration(2000);
	translationAnim2.setRepeatCount(10000);

	ObjectAnimator translationAnim3= ObjectAnimator.ofFloat(view, "scaleX", 0,1);
	translationAnim3.setDuration(2000);
	translationAnim3.setRepeatCount(10000);

	ObjectAnimator translationAnim4= ObjectAnimator.ofFloat(view, "scaleY", 0,1);
	translationAnim4.setDuration(2000);
	translationAnim4.setRepeatCount(10000);

	AnimatorSet animatorSet = new AnimatorSet();
	animatorSet.playTogether(translationAnim,translationAnim2,translationAnim3,translationAnim4);
	animatorSet.start();
    }

}
