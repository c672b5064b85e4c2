/*
 * Holds one mark drawn on an image: a Path plus its mode, colour and stroke width. Each draw
 * method checks the mode and draws only when the shape is of its own kind, so a caller may call
 * every draw method on each shape and only the matching one paints. The constructors chain down to
 * the four-argument one, which yields DOODLE mode, red colour and a stroke width of 72 when
 * nothing is given.
 */
package imageedit.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.meldenex.social.imaging.core.IMGMode;

/**
 * 统一的图片涂鸦数据模型
 */
public class MarkShape {
    public IMGMode  mode;
    public Path     path;
    public int      color;
    public float strokeWidth;

    public static final float TOUCH_SLOP          = 10f;
    public static final float DEFAULT_STROKE_WIDTH = 72f;

    public PointF startPoint = new PointF();
    public PointF endPoint   = new PointF();

    public MarkShape(Path path) {
        this(path, IMGMode.DOODLE);
    }

    public MarkShape(Path path, IMGMode mode, int color) {
        this(path, mode, color, DEFAULT_STROKE_WIDTH);
    }

    public MarkShape(Path path, IMGMode mode, int color, float strokeWidth) {

        this.path = path;
        this.mode = mode;
        this.color = color;
        this.strokeWidth = strokeWidth;
        // Mosaic paths use even-odd fill, so regions that the path covers an even number of times
        // stay unfilled. This is applied only here; a later setMode or setPath does not apply it.
        if (mode == IMGMode.MOSAIC) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    public MarkShape(Path path, IMGMode type) {
        this(path, type, Color.RED);
    }

    public MarkShape() {
        this(new Path());
    }

    public int getColor() {
        return color;
    }

    public IMGMode getMode() {
        return mode;
    }

    public Path getPath() {
        return path;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void drawArrow(Canvas canvas, Paint paint) {
        if (mode == IMGMode.ARROW) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    public void drawBox(Canvas canvas, Paint paint) {
        if (mode == IMGMode.BOX) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    public void drawDoodle(Canvas canvas, Paint paint) {
        if (mode == IMGMode.DOODLE) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    public void drawMosaic(Canvas canvas,Paint paint) {
        if (mode == IMGMode.MOSAIC) {
            // Unlike the other modes, mosaic does not set a colour, so the caller's paint decides
            // how the strokes look.
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 绘制椭圆
     */
    public void drawRound(Canvas canvas, Paint paint) {
        if (mode == IMGMode.ROUND) {
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(path, paint);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setMode(IMGMode mode) {
        this.mode = mode;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void transform(Matrix matrix) {
        // The matrix is applied to the path in place, so any other holder of the same Path object
        // sees the change.
        path.transform(matrix);
    }
}
