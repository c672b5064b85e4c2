/*
 * Drags a view by converting touch deltas from the view's own rotated coordinates into translation
 * changes. A down event records the touch point and a rotation matrix for the view's current
 * angle; move events rotate each delta through that matrix and add it to the translation.
 */
package sticker;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * 贴纸拖动辅助类。
 */
public class StickerMoveHelper {
    public static final String tag = "IMGStickerMoveHelper";
    /**
     * Static, so this single matrix is shared by all instances and reset on each down event.
     */
    public static final Matrix tempMatrix = new Matrix();

    public View view;
    public float lastX;
    public float lastY;

    public StickerMoveHelper(View view) {
        this.view = view;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                tempMatrix.reset();
                tempMatrix.setRotate(v.getRotation());
                // Returning true on down makes the view keep receiving the following move events.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float[] location = new float[]{
                        event.getX() - lastX,
                        event.getY() - lastY
                };
                // Rotates the local delta into parent coordinates. At a rotation of 90 degrees, a
                // delta of (10, 0) becomes (0, 10).
                tempMatrix.mapPoints(location);
                // lastX and lastY are set only on down, so each move delta is measured from the
                // original touch point.
                v.setTranslationX(view.getTranslationX() + location[0]);
                v.setTranslationY(view.getTranslationY() + location[1]);
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
