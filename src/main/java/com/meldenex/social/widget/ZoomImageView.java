/*
 * Displays a drawable that the user can pinch-zoom, double-tap-zoom and drag. On the first global
 * layout after a drawable is set, the view fits the image and records that fit as the lower zoom
 * bound. Every later change is posted onto the shared imageMatrix by a gesture callback and then
 * clamped by centerImage or keepInBounds. onTouch feeds the tap detector first, passes only
 * multi-pointer events to the scale detector, and then runs its own drag tracking.
 */
package com.meldenex.social.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.meldenex.social.util.Log;

public class ZoomImageView extends AppCompatImageView implements ViewTreeObserver.OnGlobalLayoutListener,
        View.OnTouchListener,
        ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Lower zoom bound for pinching and the double-tap zoom-out target; each initialization
     * overwrites it with the fit scale.
     */
    private float minScale = 0.2F;

    /**
     * Double-tap zoom-in target, reset to 1 on each initialization, so it can lie below minScale
     * for images that had to be enlarged to fit.
     */
    private float midScale = 1F;

    private float maxScale = 4.0F;

    // Resource shown centered; the next layout pass skips the matrix setup
    private int pendingImageRes = -1;

    private final Matrix imageMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;

    private final GestureDetector gestureDetector;

    /**
     * True once onGlobalLayout has applied the fit matrix; resetState clears it so the next layout
     * pass fits again.
     */
    private boolean initialized;

    /**
     * Pointer count of the previous event; a change restarts the drag anchor, and UP or CANCEL
     * sets it to 0 so the next DOWN re-anchors.
     */
    private int lastPointerCount;

    private float lastCenterX, lastCenterY;

    private boolean isDragging;

    private final int touchSlop;

    private boolean scaleEnabled = true;

    private boolean fitByHeight = false;

    /**
     * True while a DoubleTapZoomRunnable is running; further double taps are ignored until it
     * finishes.
     */
    private boolean animating;

    /**
     * Recomputed on each drag step: an axis is scrollable only while the scaled image is larger
     * than the view on it, and keepInBounds clamps only those axes.
     */
    private boolean canScrollVertical;

    private boolean canScrollHorizontal;

    /**
     * The setOnClickListener override stores the listener here without passing it to View, so taps
     * reach it only through onSingleTapConfirmed.
     */
    private OnClickListener clickListener;

    public ZoomImageView(@NonNull Context context) {
        this(context, null);
    }

    public ZoomImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                // A double tap at or above maxScale is swallowed; below midScale it zooms to
                // midScale, otherwise back to minScale, animated around the tap point. Example:
                // with minScale 0.5, a tap at 0.5 animates to 1 and a tap at 1 animates back to
                // 0.5.
                if (scaleEnabled && !animating) {
                    if (getScale() >= maxScale) {
                        return true;
                    }
                    animating = true;
                    float x = e.getX();
                    float y = e.getY();

                    if (getScale() < midScale) {
                        postDelayed(new DoubleTapZoomRunnable(midScale, x, y), 16);
                    } else {
                        postDelayed(new DoubleTapZoomRunnable(minScale, x, y), 16);
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                // The detector confirms a single tap only after the double-tap window has passed,
                // so a double tap never also fires the click.
                if (clickListener != null) {
                    clickListener.onClick(ZoomImageView.this);
                    return true;
                }
                return false;
            }
        });
        setOnTouchListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Shows the resource unscaled and centered. setImageResource clears initialized, and the first
     * global layout only clears pendingImageRes, so a later layout pass switches to MATRIX and
     * fits the image.
     */
    public void setCenteredImageResource(@DrawableRes int resId) {
        pendingImageRes = resId;
        setScaleType(ScaleType.CENTER);
        setImageResource(resId);
    }

    /**
     * Every image setter calls this so the next onGlobalLayout recomputes the fit; it also clears
     * the view tag and the accumulated transform.
     */
    public void resetState() {
        initialized = false;
        setTag(null);
        imageMatrix.reset();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Layout callbacks drive the initial fit because width and height are still 0 before the
        // first layout.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (pendingImageRes != -1) {
            pendingImageRes = -1;
            return;
        }
        // Any layout pass not consumed by a pending centered resource puts the view back in MATRIX
        // mode, even when the fit below is skipped.
        setScaleType(ScaleType.MATRIX);
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0 || initialized) {
            return;
        }
        int vw = getWidth();
        int vh = getHeight();
        int dih = getDrawable().getIntrinsicHeight();
        int diw = getDrawable().getIntrinsicWidth();

        // Landscape drawables fill the view height and others fill the width. Example: a 2000x1000
        // drawable in a 1000x1500 view gets 1500/1000 = 1.5, and a 1000x2000 one gets 1000/1000 =
        // 1.0.
        float scaleInit = 1.0f * (diw > dih ? vh : vw) / (diw > dih ? dih : diw);
        // With fitByHeight, an image proportionally taller than the view is fitted to the view
        // height instead: the 1000x2000 drawable gets 1500/2000 = 0.75, so all of it is visible.
        if (fitByHeight && (dih * vw > vh * diw)) {
            scaleInit = 1.0F * vh / dih;
        }

        minScale = scaleInit;
        midScale = 1F;
        maxScale = 4.0F;

        // The translation first centers the unscaled drawable using integer halves; scaling
        // afterwards about the view center keeps it centered.
        int dx = getWidth() / 2 - diw / 2;
        int dy = getHeight() / 2 - dih / 2;
        imageMatrix.postTranslate(dx, dy);
        imageMatrix.postScale(minScale, minScale, (float) vw / 2, (float) vh / 2);

        setImageMatrix(imageMatrix);
        initialized = true;
    }

    @Override
    public boolean onScale(@NonNull ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float scale = getScale();

        if (getDrawable() == null) {
            return true;
        }

        // Scaling is applied only when moving away from a bound that hasn't been reached; the
        // factor is then trimmed so the product lands exactly on the bound. Example: at 3.8 with
        // factor 1.1 the result would be 4.18, so the factor becomes 4 / 3.8 ≈ 1.053.
        if ((scale < maxScale && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
            if (scale * scaleFactor < minScale) {
                scaleFactor = minScale / scale;
            }
            if (scale * scaleFactor > maxScale) {
                scaleFactor = maxScale / scale;
            }
            imageMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(@NonNull ScaleGestureDetector detector) {

    }

    @NonNull
    private RectF getMatrixRectF() {
        // Maps the drawable's intrinsic bounds through imageMatrix, giving its on-screen rectangle
        // in view coordinates; with no drawable the rectangle stays empty.
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(),
                    d.getIntrinsicHeight());
            imageMatrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Per axis, an image at least as large as the view has a gap at either edge closed by moving
     * that edge to the view border, and a smaller image is centered instead.
     */
    private void centerImage() {
        RectF rectF = getMatrixRectF();
        float deltaX = 0, deltaY = 0;

        int width = getWidth();
        int height = getHeight();

        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }

        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }
        }
        if (rectF.width() < width) {
            // Moves the rectangle's center (right minus half its width) onto the view's center.
            // Example: view width 1000 and rect 100..700 give 500 - 700 + 300 = 100, moving it to
            // 200..800.
            deltaX = width / 2f - rectF.right + rectF.width() / 2f;
        }
        if (rectF.height() < height) {
            deltaY = height / 2f - rectF.bottom + rectF.height() / 2f;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(imageMatrix);
    }

    /**
     * Read only during the fit in onGlobalLayout, so it has to be set before the image is fitted.
     */
    public void enableFitHeight() {
        this.fitByHeight = true;
    }

    /**
     * Like the edge snapping in centerImage, but limited to axes marked scrollable during the
     * current drag; when both edges of an axis show a gap, the bottom or right correction wins
     * because it is assigned last.
     */
    private void keepInBounds() {
        RectF rectF = getMatrixRectF();
        float dx = 0, dy = 0;
        int width = getWidth();
        int height = getHeight();

        if (rectF.top > 0 && canScrollVertical) {
            dy = -rectF.top;
        }

        if (rectF.bottom < height && canScrollVertical) {
            dy = height - rectF.bottom;
        }

        if (rectF.left > 0 && canScrollHorizontal) {
            dx = -rectF.left;
        }

        if (rectF.right < width && canScrollHorizontal) {
            dx = width - rectF.right;
        }

        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    /**
     * Animates a double-tap zoom by scaling 7% per step around the tap point, about every 16 ms,
     * until the scale reaches or passes targetScale, then applies one exact correction.
     */
    private final class DoubleTapZoomRunnable implements Runnable {
        private final float targetScale;

        private final float focusX, focusY;

        private final float zoomStep;

        DoubleTapZoomRunnable(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // Direction is fixed from the scale at construction; an equal scale takes the
            // shrinking step, which the final correction undoes.
            if (getScale() < this.targetScale) {
                this.zoomStep = 1.07f;
            } else {
                this.zoomStep = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(zoomStep, zoomStep, focusX, focusY);
            centerImage();
            setImageMatrix(imageMatrix);

            float currentScale = getScale();
            // Example: from 0.5 toward 1, eleven steps give 0.5 × 1.07^11 ≈ 1.052, the loop stops,
            // and deltaScale ≈ 0.950 brings the scale to exactly 1.
            if ((zoomStep > 1.0f && currentScale < targetScale) || (zoomStep < 1.0f && currentScale > targetScale)) {
                postDelayed(this, 16);
            } else {
                float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, focusX, focusY);
                centerImage();
                setImageMatrix(imageMatrix);
                animating = false;
            }
        }
    }

    @Override
    public boolean onTouch(View v, @NonNull MotionEvent event) {
        // A gesture event the detector consumed, or disabled scaling, ends handling here, so no
        // drag or pinch happens.
        if (gestureDetector.onTouchEvent(event) || !scaleEnabled) {
            return true;
        }
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
        }

        float x = 0, y = 0;
        // Get the center x, y of all the pointers
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;

        // If the pointer count has changed
        // cancel the drag
        if (lastPointerCount != pointerCount) {
            // Re-anchoring at the new centroid avoids a jump when a finger is added or lifted.
            isDragging = false;
            lastCenterX = x;
            lastCenterY = y;
        }
        lastPointerCount = pointerCount;
        RectF rectF;

        // getAction() is compared unmasked, so only the primary DOWN, MOVE, UP and CANCEL actions
        // match these cases.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                rectF = getMatrixRectF();
                // When the image exceeds the view (0.01 px tolerance for float error) and isn't
                // flush with the left or right edge, the parent is asked not to intercept; flush
                // with an edge, handling ends without that request.
                if (rectF.width() > (getWidth() + 0.01F)
                        || rectF.height() > (getHeight() + 0.01F)) {
                    if (rectF.right == getWidth() || rectF.left == 0) {
                        return true;
                    }
                    try {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } catch (Exception e) {
                        Log.errorWithCrashLog("ZoomImageView", "onTouch", e);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastCenterX;
                float dy = y - lastCenterY;

                // Because lastCenterX/Y advance on every MOVE below, the slop test compares
                // consecutive events, not the distance from the DOWN point.
                if (!isDragging) {
                    isDragging = exceedsTouchSlop(dx, dy);
                }

                if (isDragging) {
                    rectF = getMatrixRectF();
                    if (getDrawable() != null) {
                        canScrollVertical = true;
                        canScrollHorizontal = true;
                        // An axis on which the image fits the view is locked for this step and
                        // excluded from keepInBounds.
                        if (rectF.width() <= getWidth()) {
                            canScrollHorizontal = false;
                            dx = 0;
                        }
                        if (rectF.height() <= getHeight()) {
                            canScrollVertical = false;
                            dy = 0;
                        }
                        imageMatrix.postTranslate(dx, dy);
                        keepInBounds();
                        setImageMatrix(imageMatrix);
                    }
                }
                lastCenterX = x;
                lastCenterY = y;

                // Repeats the DOWN check for the new position; here reaching an edge only skips
                // the request instead of ending handling.
                rectF = getMatrixRectF();
                if (rectF.width() > (getWidth() + 0.01F)
                        || rectF.height() > (getHeight() + 0.01F)) {
                    if (rectF.right == getWidth() || rectF.left == 0) {
                        break;
                    }
                    try {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } catch (Exception e) {
                        Log.errorWithCrashLog("ZoomImageView", "onTouch", e);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Works as the zoom factor because imageMatrix only receives uniform postScale and
     * postTranslate calls, so MSCALE_X equals the vertical scale.
     */
    private float getScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Euclidean distance against the scaled slop. Example: slop 24 and a step of (18, 18) give
     * about 25.5, which exceeds it.
     */
    private boolean exceedsTouchSlop(float dx, float dy) {
        return Math.sqrt((dx * dx) + (dy * dy)) > touchSlop;
    }

    public void setEnableScale(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // All three setters reset before delegating so the new image gets a fresh fit on the next
        // layout.
        resetState();
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        resetState();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        resetState();
        super.setImageResource(resId);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    @NonNull
    public Bitmap getVisibleImage() {
        int x = getWidth();
        int y = getHeight();
        Matrix matrix = new Matrix();
        getImageMatrix().invert(matrix);
        RectF rectF = new RectF(0, 0, x, y);
        matrix.mapRect(rectF);
        Bitmap source = ((BitmapDrawable) getDrawable()).getBitmap();
        int rectLeft = Math.max(0, (int) rectF.left);
        int rectTop = Math.max(0, (int) rectF.top);
        int rectWidth = Math.min(source.getWidth(), (int) rectF.right) - rectLeft;
        int rectHeight = Math.min(source.getHeight(), (int) rectF.bottom) - rectTop;
        return Bitmap.createBitmap(source, rectLeft, rectTop, rectWidth, rectHeight);
    }
}
