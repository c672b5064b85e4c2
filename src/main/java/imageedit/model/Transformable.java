/*
 * Declares position, pivot, scale, rotation, alpha and size accessors for an item that can be
 * moved, scaled and rotated on screen.
 */
package imageedit.model;

public interface Transformable {
    void setAlpha(float alpha);

    float getPivotX();

    float getPivotY();

    float getX();

    float getY();

    void setX(float x);

    void setY(float y);

    float getScaleX();

    void setScaleX(float scaleX);

    float getScaleY();

    void setScaleY(float scaleY);

    float getScale();

    void setScale(float scale);

    float getRotation();

    void setRotation(float rotation);

    int getWidth();

    int getHeight();
}
