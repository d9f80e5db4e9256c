/*
 * Elastic animation curve: an exponentially decaying sine wave added to 1, where period sets the
 * length of one oscillation. Output starts at 0 when v = 0.
 */
package com.vallenix.android.leo.ui;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    private float period;

    public ElasticInterpolator(float period) {
        this.period = period;
    }

    @Override
    public float getInterpolation(float v) {
        return (float) (Math.pow(2, -10 * v) * Math.sin(2 * Math.PI * (v - period / 4) / period) + 1);
    }
}
