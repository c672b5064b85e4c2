/*
 * Mutable holder of a pivot point plus a width and a height. The pivot is a single PointF created
 * with the object and changed in place by every pivot setter. getPivot therefore returns the live
 * instance, and a holder such as ElasticAnimator, which uses it as an end value, sees later
 * changes. Width and height stay 0 unless set.
 */
package elastic;

import android.graphics.PointF;

/**
 * 定义锚点坐标和宽高的类
 */
public class ElasticShape {
    public float width;
    public float height;
    /**
     * Never reassigned, only mutated through set or its x and y fields.
     */
    public PointF pivot = new PointF();

    public ElasticShape() {
    }

    public float getHeight() {
        return height;
    }

    /**
     * Returns the internal point rather than a copy, so changing it changes this shape.
     */
    public PointF getPivot() {
        return pivot;
    }

    public float getWidth() {
        return width;
    }

    public float getPivotX() {
        return pivot.x;
    }

    public float getPivotY() {
        return pivot.y;
    }

    public void setAll(float pivotX, float pivotY, float width, float height) {
        this.pivot.set(pivotX, pivotY);
        this.width = width;
        this.height = height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setPivotX(float pivotX) {
        this.pivot.x = pivotX;
    }

    public void setPivot(float pivotX,float pivotY) {
        this.pivot.set(pivotX, pivotY);
    }

    public void setPivotY(float pivotY) {
        this.pivot.y = pivotY;
    }

    @Override
    public String toString() {
        return "IMGElastic{" +
                "width=" + width +
                ", height=" + height +
                ", pivot=" + pivot +
                '}';
    }

    /**
     * Width and height keep their default of 0.
     */
    public ElasticShape(float pivotX, float pivotY) {
        pivot.set(pivotX, pivotY);
    }

    public ElasticShape(float pivotX, float pivotY, float width, float height) {
        pivot.set(pivotX, pivotY);
        this.width = width;
        this.height = height;
    }
}
