/*
 * Eases an animation with 1 − e^(−5t)·cos(20t): 0 at t=0, oscillating in to about 0.997 at t=1.
 */
package app.dialog;

import android.view.animation.Interpolator;

public final class DampedCosineInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(float input) {
        double t = input;
        double m = Math.pow(Math.E, -t / 0.2) * -1;
        double cos = Math.cos(20 * t);
        return (float) (cos * m + 1);
    }
}
