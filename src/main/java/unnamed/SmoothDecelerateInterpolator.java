package unnamed;

import android.view.animation.Interpolator;

/**
 * Cubic ease-out: starts fast and slows smoothly to a stop at 1.
 */
public final class SmoothDecelerateInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        float rest = 1.0F - input;
        return 1.0F - rest * rest * rest;
    }
}
