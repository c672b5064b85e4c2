/*
 * A ValueAnimator with an accelerate-then-decelerate interpolator that animates AnimValue pairs
 * through an AnimEvaluator; setValues also records in changed whether the two ends differ.
 */
package app.anim;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.anim.value.AnimEvaluator;
import app.anim.value.AnimValue;

/**
 * 动画基类
 */
public class AnimatorBase extends ValueAnimator {
	/**
	 * 值是否已经变化
	 */
	public boolean changed = false;

	public AnimEvaluator evaluator;

	public AnimatorBase() {
		super();

		// 插值器，先加速再减速
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		setInterpolator(interpolator);
	}

	public boolean isChanged() {
		return changed;
	}

	public void setValues(AnimValue beg, AnimValue end) {
		setObjectValues(beg, end);
		changed = AnimValue.isDifferent(beg, end);
	}

	@Override
	public void setObjectValues(Object... values) {
		super.setObjectValues(values);
		// The evaluator is created once and then reused, and an evaluator assigned to the public
		// field beforehand is kept.
		if (evaluator == null) {
			evaluator = new AnimEvaluator();
		}
		setEvaluator(evaluator);
	}
}
