/*
 * Drawable that fills a downward-pointing triangle. The path is rebuilt from the bounds' width and
 * height whenever the bounds change, and it is drawn with an anti-aliased fill paint in the
 * constructor's color.
 */
package app.picker2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class TriangleDrawable extends Drawable {
    @NonNull
    public final Paint paint = new Paint();
    @NonNull
    public final Path path;

    /**
     * Create an arrow drawable
     *
     * @param color color of the arrow
     */
    public TriangleDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        path = new Path();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the triangle is painted and the rest of the bounds
        // stays clear.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        int w = bounds.width();
        int h = bounds.height();
        path.reset();
        // For example, bounds of 20 by 10 give the points (10,10), (0,0) and (20,0).
        path.moveTo(w / 2F, h);
        path.lineTo(0F, 0F);
        path.lineTo(w, 0F);
        path.close();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
