/*
 * Shows a drawable that the user can pinch-zoom and drag through a single imageMatrix. fitToView
 * resets the matrix to a centered fit whenever the view attaches, changes size or receives a new
 * drawable, and records that fit as minScale. The ScaleListener and the drag branch of
 * onTouchEvent both post changes onto the matrix, after which centerImage closes gaps or centers
 * small axes before setImageMatrix applies the result.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView2 extends AppCompatImageView {
    private final Matrix imageMatrix = new Matrix();
    /**
     * Fit scale from fitToView; pinching may go down to 30% of it.
     */
    private float minScale;
    /**
     * Zoom tracked apart from the matrix; onScale derives each step's factor from it, and
     * fitToView resets it.
     */
    private float currentScale = 1f;
    public static final float MAX_SCALE = 3f;           // 最大放大倍数
    private final ScaleGestureDetector scaleDetector;
    private final PointF lastTouch = new PointF();
    /**
     * MODE_DRAG after the first finger goes down, MODE_ZOOM once another does, and MODE_NONE after
     * any finger lifts, so dragging stops until a new gesture starts.
     */
    private int touchMode = MODE_NONE;
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;

    public ZoomImageView2(Context context) {
        this(context, null);
    }

    public ZoomImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Drawable drawable = getDrawable();
            if (drawable == null) return false;
            float scaleFactor = detector.getScaleFactor();
            float prevScale = currentScale;
            // currentScale is clamped to [0.3 × minScale, MAX_SCALE] and the factor recomputed
            // from the clamped value so the matrix matches it. Example: minScale 0.5 gives a floor
            // of 0.15; at 0.2 a factor of 0.5 would give 0.1, so it becomes 0.15 and the factor
            // 0.75.
            float minAllowedScale = minScale * 0.3f;
            currentScale *= scaleFactor;
            currentScale = Math.max(minAllowedScale, Math.min(currentScale, MAX_SCALE));
            scaleFactor = currentScale / prevScale;
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(imageMatrix);
            return true;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A superclass constructor can call this before field initializers have run, while
        // imageMatrix is still null.
        if (imageMatrix != null) fitToView();
    }

    /**
     * Scales by the smaller axis ratio so the whole image fits, then centers it. Example: a
     * 2000x1000 drawable in a 1000x1500 view gets min(0.5, 1.5) = 0.5, is drawn 1000x500, and is
     * moved down by 500.
     */
    private void fitToView() {
        Drawable drawable = getDrawable();
        if (drawable == null) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) return;
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // 水平和垂直缩放比
        float scaleX = (float) viewWidth / drawableWidth;
        float scaleY = (float) viewHeight / drawableHeight;

        // 使用较小的缩放比，确保图片完全显示在视图中
        minScale = Math.min(scaleX, scaleY);
        // The clamp below leaves this at minScale unless minScale exceeds MAX_SCALE; for example 5
        // becomes 3.
        currentScale = minScale;

        // 把初始缩放比限制在允许范围内
        currentScale = Math.max(minScale * 0.3f, Math.min(minScale, MAX_SCALE));

        // 创建初始矩阵
        imageMatrix.reset();

        float scaledImageWidth = drawableWidth * currentScale;
        float scaledImageHeight = drawableHeight * currentScale;

        float dx = (viewWidth - scaledImageWidth) / 2f;
        float dy = (viewHeight - scaledImageHeight) / 2f;

        // Scaling before translating keeps dx and dy in view pixels, applied to the already scaled
        // size.
        imageMatrix.postScale(currentScale, currentScale);
        imageMatrix.postTranslate(dx, dy);

        setImageMatrix(imageMatrix);
    }

    /**
     * Only posts a translation, so callers must apply it with setImageMatrix. Per axis, an image
     * that fits is centered, and a larger one has any gap at its leading or trailing edge closed.
     */
    private void centerImage() {
        RectF displayRect = getDisplayRect();
        if (displayRect == null) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float deltaX = 0;
        float deltaY = 0;

        // 水平方向居中
        if (displayRect.width() <= viewWidth) {
            deltaX = (viewWidth / 2f) - (displayRect.left + displayRect.width() / 2f);
        } else if (displayRect.left > 0) {
            deltaX = -displayRect.left;
        } else if (displayRect.right < viewWidth) {
            deltaX = viewWidth - displayRect.right;
        }

        // 垂直方向居中
        if (displayRect.height() <= viewHeight) {
            deltaY = (viewHeight / 2f) - (displayRect.top + displayRect.height() / 2f);
        } else if (displayRect.top > 0) {
            deltaY = -displayRect.top;
        } else if (displayRect.bottom < viewHeight) {
            deltaY = viewHeight - displayRect.bottom;
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) return null;

        RectF rect = new RectF(0, 0,
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());

        imageMatrix.mapRect(rect);
        return rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果没有图片，不处理触摸事件
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        // Every event goes to the scale detector first, so pinches are tracked whatever the touch
        // mode.
        scaleDetector.onTouchEvent(event);
        PointF currentTouch = new PointF(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(currentTouch);
                touchMode = MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                touchMode = MODE_ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drag moves are skipped during a pinch, and centerImage clamps each applied
                // delta, so an axis on which the image fits snaps back to center.
                if (touchMode == MODE_DRAG && !scaleDetector.isInProgress()) {
                    float deltaX = currentTouch.x - lastTouch.x;
                    float deltaY = currentTouch.y - lastTouch.y;
                    imageMatrix.postTranslate(deltaX, deltaY);
                    centerImage();
                    setImageMatrix(imageMatrix);
                    lastTouch.set(currentTouch.x, currentTouch.y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = MODE_NONE;
                break;
        }
        return true;
    }
}
