/*
 * Animation easing curve that moves fast at both ends and slows around the midpoint, where it
 * outputs exactly 0.5.
 */
package com.lorvitor.student.loadingDialog;

import android.view.animation.Interpolator;

class HesitateInterpolator implements Interpolator {
	private static double POW = 0.5d;

	@Override
	public float getInterpolation(float input) {
		if (input < 0.5f) {
			return (float) Math.pow(input * 2f, POW) * 0.5f;
		} else {
			return 1f - .5f * (float) Math.pow((1f - input) * 2f, POW);
		}
	}
}
