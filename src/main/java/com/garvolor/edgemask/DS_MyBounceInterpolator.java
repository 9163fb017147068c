/*
 * An animation curve that swings around 1 with shrinking swings: 1 minus e^(-f/amplitude) times
 * cos(frequency*f).
 */
package com.garvolor.edgemask;

import android.view.animation.Interpolator;

public class DS_MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    DS_MyBounceInterpolator(double amplitude, double frequency) {
        this.mAmplitude = amplitude;
        this.mFrequency = frequency;
    }
    public float getInterpolation(float f) {
        // At f=0 it gives 0. With amplitude 1 and frequency 10, f=1 gives 1 + 0.368*0.839, about
        // 1.31, which overshoots the end value.
        return (float) (1.0d - Math.pow(Math.E, -f / this.mAmplitude) * Math.cos(this.mFrequency * f));
    }
}
