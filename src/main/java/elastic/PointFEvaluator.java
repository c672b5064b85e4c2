/*
 * Interpolates linearly between two PointF values for property animators, either allocating a new
 * point or overwriting a shared reuse point.
 */
package elastic;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 点的估值器，用于计算PointF的插值结果
 */
public class PointFEvaluator implements TypeEvaluator<PointF> {
    /**
     * When set, every evaluate call overwrites and returns this same object, so a caller that
     * keeps values must copy them.
     */
    public PointF reuse;

    public PointFEvaluator() {
    }

    public PointFEvaluator(PointF reuse) {
        this.reuse = reuse;
    }

    @Override
    public PointF evaluate(float fraction, PointF start, PointF end) {
        // For example, start x 0, end x 100 and fraction 0.25 give x = 25.
        float x = start.x + ((end.x - start.x) * fraction);
        float y = start.y + ((end.y - start.y) * fraction);
        if (reuse != null) {
            reuse.set(x, y);
            return reuse;
        }
        return new PointF(x, y);
    }
}
