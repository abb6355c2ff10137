/*
 * Starts four animations on a view together: a spin through 2600 degrees, a slide of its x
 * position from 0 to 300, and growth of both scales from 0 to 1.
 */
package com.lanvenix.android.siamgold.uplodimage;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

public class AnimationUtil {
    public static void runDemo(Context context, View view){
	ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", new float[]{0, 2600});
	rotationAnim.setDuration(2000);
	// A repeat count of 3000 gives 3001 passes of 2000 ms, about 6,002,000 ms in all. The other
	// three animations use 10000 and so run about 20,002,000 ms.
	rotationAnim.setRepeatCount(3000);

	ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "x", 0,300);
	xAnim.setDuration(2000);
	xAnim.setRepeatCount(10000);

	ObjectAnimator scaleXAnim= ObjectAnimator.ofFloat(view, "scaleX", 0,1);
	scaleXAnim.setDuration(2000);
	scaleXAnim.setRepeatCount(10000);

	ObjectAnimator scaleYAnim= ObjectAnimator.ofFloat(view, "scaleY", 0,1);
	scaleYAnim.setDuration(2000);
	scaleYAnim.setRepeatCount(10000);

	AnimatorSet animatorSet = new AnimatorSet();
	animatorSet.playTogether(rotationAnim,xAnim,scaleXAnim,scaleYAnim);
	animatorSet.start();
    }

}
