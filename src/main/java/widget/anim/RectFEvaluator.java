/*
 * Interpolates each edge of a RectF linearly and returns a new rectangle on each call; e.g.
 * fraction 0.5 from (0,0,10,10) to (10,10,30,30) gives (5,5,20,20).
 */
package widget.anim;

import android.animation.TypeEvaluator;
import android.graphics.RectF;

public final class RectFEvaluator implements TypeEvaluator {
	@Override
	public final Object evaluate(float fraction, Object startValue, Object endValue) {
        RectF start = (RectF) startValue;
        RectF end = (RectF) endValue;

        return new RectF(start.left + (end.left - start.left) * fraction, start.top + (end.top - start.top) * fraction, start.right + (end.right - start.right) * fraction, start.bottom + (end.bottom - start.bottom) * fraction);
    }
}
