/*
 * Holds one animation's fixed type, interpolator and duration plus a raw progress that setProgress
 * can change. getInterpolatedProgress maps that progress through the interpolator when one is set
 * and returns it unchanged otherwise. The end value is 1.0 unless a subclass overrides
 * getEndValue.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class AnimationState {
    public float progress;
    public final int type;
    public final Interpolator interpolator;
    public final long duration;

    public AnimationState(int type, Interpolator interpolator, long duration) {
        this.type = type;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    public float getEndValue() {
        return 1.0F;
    }

    public long getDuration() {
        return this.duration;
    }

    public float getInterpolatedProgress() {
        if (this.interpolator != null) {
            return this.interpolator.getInterpolation(this.progress);
        }
        return this.progress;
    }

    public int getType() {
        return this.type;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
