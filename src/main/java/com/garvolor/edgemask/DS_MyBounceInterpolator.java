package com.garvolor.edgemask;

import android.view.animation.Interpolator;

public class DS_MyBounceInterpolator implements Interpolator {
    private double mAmplitude = 1;
    private double mFrequency = 10;

    DS_MyBounceInterpolator(double mAmplitude1, double mFrequency1) {
        this.mAmplitude = mAmplitude1;
        this.mFrequency = mFrequency1;
    }
    /**
     * Damped cosine: 1 - e^(-f/amplitude) * cos(frequency*f). It is 0 at f=0, then swings around 1
     * with shrinking amplitude.
     */
    public float getInterpolation(float f) {
        return (float) ((Math.pow(2.718281828459045d, (-f) / this.mAmplitude) * -1.0d * Math.cos(this.mFrequency * ((double) f))) + 1.0d);
    }
}
