/*
 * Filled circle drawable with two sizes: a point at the center when unchecked, and a centered
 * square-bounded circle of side inset when checked. The first draw call only measures the bounds
 * and sets up both rectangles; later calls draw currentBounds. updateBounds cancels a running
 * animation and snaps currentBounds to the rectangle for the checked flag, so callers set checked
 * first and then call it.
 */
package widget.anim;

import android.animation.AnimatorSet;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

public final class CheckCircleDrawable extends Drawable {
	// Bounds when unchecked
    public RectF uncheckedBounds;
	
    // Bounds when checked
    public RectF checkedBounds;
    
	// Current bounds; animating or otherwise
    public RectF currentBounds;
	
    public int alpha;
    public int inset;

    public boolean initialized;
	
    public boolean checked = false;
	
    public AnimatorSet animatorSet;

    public final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

    public final AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();

    public final RectFEvaluator rectFEvaluator = new RectFEvaluator();
	
    // Paint used for drawing
    public Paint paint;
    
	public interface ToggleListener {
    }

    public CheckCircleDrawable(int color, int inset) {
		this.inset = inset;
        alpha = Color.alpha(color);
        currentBounds = new RectF();
        checkedBounds = new RectF();
        uncheckedBounds = new RectF();
        
		paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
		if (!initialized) {
			int width = getBounds().width();
			int height = getBounds().height();
			
			// The flag is set during the first draw, so the sizes come from the bounds at that
			// moment and later bound changes are not picked up.
			initialized = true;
			int i = inset;
			// Zero-size rectangle at the center, e.g. (50, 40, 50, 40) for 100x80 bounds.
			uncheckedBounds = new RectF(width / 2f, height / 2f, width / 2f, height / 2f);
			
            // Centered square of side inset; e.g. 100x80 bounds with inset 40 give (30, 20, 70,
            // 60).
            checkedBounds = new RectF((width - i) / 2f, (height - i) / 2f, (width + i) / 2f, (height + i) / 2f);
			
            updateBounds();
		} else {
            canvas.drawOval(currentBounds, paint);
        }
    }

    public void updateBounds() {
		// A running animation is stopped before the snap, so that animation cannot finish the
		// transition afterwards.
		if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
		
        if (checked) {
            currentBounds.set(checkedBounds);
        } else {
            currentBounds.set(uncheckedBounds);
        }
        // Asks the host to redraw with the new bounds.
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
