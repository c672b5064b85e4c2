/*
 * Interpolates each edge of a RectF linearly between start and end values for property animators.
 * It returns a new RectF per call unless a reuse rectangle was supplied, which is then overwritten
 * and returned each time.
 */
package elastic;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

public class RectFEvaluator implements TypeEvaluator<RectF> {
    public RectF reuse;

    public RectFEvaluator() {
    }

    public RectFEvaluator(RectF reuseRect) {
        reuse = reuseRect;
    }

    @Override
    public RectF evaluate(float fraction, RectF startValue, RectF endValue) {
        // For example, left going from 0 to 100 at fraction 0.5 gives 50, and a fraction outside 0
        // to 1 extrapolates past the ends.
        float left = startValue.left + (endValue.left - startValue.left) * fraction;
        float top = startValue.top + (endValue.top - startValue.top) * fraction;
        float right = startValue.right + (endValue.right - startValue.right) * fraction;
        float bottom = startValue.bottom + (endValue.bottom - startValue.bottom) * fraction;

        // With no reuse rectangle, every animation frame allocates a new RectF.
        if (reuse == null) {
            return new RectF(left, top, right, bottom);
        }
        reuse.set(left, top, right, bottom);
        return reuse;
    }
}
