/*
 * Holds one cubic curve segment as three points: two control points and the end vertex. The no-arg
 * constructor allocates its own points. The three-argument constructor stores the given PointF
 * objects directly, so any caller still holding them shares them with this curve. Setters and
 * copyFrom change coordinates in place, so the final fields keep the same PointF instances for the
 * curve's whole lifetime.
 */
package animation.util;

import android.annotation.SuppressLint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

/**
 * Data class representing a single cubic curve segment.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CubicCurve {

    public final PointF controlPoint1;

    public final PointF controlPoint2;

    public final PointF vertex;

    public CubicCurve() {
        controlPoint1 = new PointF();
        controlPoint2 = new PointF();
        vertex = new PointF();
    }

    public PointF getControlPoint1() {
        return this.controlPoint1;
    }

    public PointF getControlPoint2() {
        return this.controlPoint2;
    }


    public PointF getVertex() {
        return this.vertex;
    }

    public void setControlPoint1(float f, float f2) {
        this.controlPoint1.set(f, f2);
    }

    public void setControlPoint2(float f, float f2) {
        this.controlPoint2.set(f, f2);
    }

    /**
     * Copies only the current x and y values. This curve keeps its own PointF objects rather than
     * taking references to other's.
     */
    public void copyFrom(CubicCurve other) {
        this.setVertex(other.vertex.x, other.vertex.y);
        this.setControlPoint1(other.controlPoint1.x, other.controlPoint1.y);
        this.setControlPoint2(other.controlPoint2.x, other.controlPoint2.y);
    }

    public void setVertex(float f, float f2) {
        this.vertex.set(f, f2);
    }

    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public String toString() {
        // Each coordinate is rounded to two decimals: a vertex at (3, 4.5) prints as v=3.00,4.50.
        // The default locale is used, so the decimal separator can differ by device.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", this.vertex.x, this.vertex.y, this.controlPoint1.x, this.controlPoint1.y, this.controlPoint2.x, this.controlPoint2.y);
    }

    public CubicCurve(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        this.controlPoint1 = controlPoint1;
        this.controlPoint2 = controlPoint2;
        this.vertex = vertex;
    }
}
