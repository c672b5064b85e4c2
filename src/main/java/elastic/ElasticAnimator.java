/*
 * ValueAnimator that moves a PointF from a given point to an ElasticShape's pivot, using
 * PointFEvaluator and an accelerate-decelerate interpolator. A shape must be set through
 * setElastic or the shape constructor before animatePivot is called.
 */
package elastic;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Elastic动画类，用于实现Elastic的动画效果。
 */
public class ElasticAnimator extends ValueAnimator {
    public ElasticAnimator() {
        setEvaluator(new PointFEvaluator());
        setInterpolator(new AccelerateDecelerateInterpolator());
    }
    public ElasticShape elastic;

    public void setElastic(ElasticShape elastic) {
        // The field is assigned before the null check, so a null argument replaces the previous
        // shape and then throws.
        this.elastic = elastic;
        if (elastic==null){
            throw new IllegalArgumentException("IMGElastic cannot be null.");
        }
    }

    public void animatePivot(float pivotX, float pivotY) {
        // Animates from the given point to the shape's live pivot object; this animator never
        // writes the result back into the shape.
        setObjectValues(new PointF(pivotX, pivotY), elastic.getPivot());
        start();
    }

    public ElasticAnimator(ElasticShape elastic) {
        this();
        setElastic(elastic);
    }
}
