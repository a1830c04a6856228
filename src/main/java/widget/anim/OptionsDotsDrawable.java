/*
 * Draws three vertical dots centered in a square whose side comes from a dimension resource; that
 * side is also reported as the intrinsic and minimum size. The dot centers and radius are fixed in
 * the constructor from the display density, so the dots do not follow later bounds.
 */
package widget.anim;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;

import blue.eyes.memorialdayscalculator.R;

public final class OptionsDotsDrawable extends Drawable {
    // Vertical height / width
    public int size;
	
    public Paint paint;

    // The radius of 1 dot
    public float radius;

    // The top, center and bottom dot's center points
    public PointF topDot;
    public PointF centerDot;
    public PointF bottomDot;

    public OptionsDotsDrawable(Context context, int color) {
		Resources res = context.getResources();
		
        size = res.getDimensionPixelSize(R.dimen.options_size);

		// How many pixels is 1dp?
        float oneDpPx = res.getDisplayMetrics().densityDpi / 160.0F;

		// Radius will be 2 dp
        radius = 2.0F * oneDpPx;

        // The outer dots sit 6dp above and below the center; e.g. at 320 dpi (2px per dp) with
        // size 48, the centers are at y 12, 24 and 36, and the radius is 4px.
        topDot = new PointF(size / 2.0F, size / 2.0F - 6.0F * oneDpPx);
        centerDot = new PointF(size / 2.0F, size / 2.0F);
        bottomDot = new PointF(size / 2.0F, size / 2.0F + 6.0F * oneDpPx);

        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawCircle(this.topDot.x, this.topDot.y, this.radius, this.paint);
        canvas.drawCircle(this.centerDot.x, this.centerDot.y, this.radius, this.paint);
        canvas.drawCircle(this.bottomDot.x, this.bottomDot.y, this.radius, this.paint);
    }

    @Override
    public final int getIntrinsicHeight() {
		return size;
    }

    @Override
    public final int getIntrinsicWidth() {
		return size;
    }

    @Override
    public final int getMinimumHeight() {
        return size;
    }

    @Override
    public final int getMinimumWidth() {
		return size;
    }

    @Override
    public final int getOpacity() {
		// Only three dots are painted; the rest of the square stays transparent.
		return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		// Asks the host to redraw so the new alpha shows.
		invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
    }
}
