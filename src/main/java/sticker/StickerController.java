/*
 * Tracks whether a sticker view is showing and caches its on-screen bounds. It forwards show,
 * dismiss and remove events to one optional listener. show and dismiss flip the flag only on a
 * real state change, invalidate the view and then notify the listener. remove defers entirely to
 * the listener, so with no listener a removal reports false. The cached frame is cleared only on
 * dismiss, so a view that moves while showing keeps its old bounds.
 */
package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

/**
 * 管理贴纸显示状态，并把事件转发给监听器。
 */
public class StickerController<StickerView extends View & StickerHost> implements Sticker, Sticker.StickerListener {
    /**
     * 现在控制这个贴纸的视图。
     */
    public StickerView view;
    /**
     * 可选的贴纸监听器。
     */
    public StickerListener listener;
    /**
     * 是否正在显示。
     */
    public boolean showing = false;

    /**
     * 构建贴纸。
     */
    public StickerController(StickerView view) {
        this.view = view;
    }

    @Override
    public void setListener(StickerListener stickerListener) {
        this.listener = stickerListener;
    }

    @Override
    public void clearListener(StickerListener stickerListener) {
        // The argument is ignored: whichever listener is registered is cleared.
        this.listener = null;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    /**
     * Bounds cached by getFrame; null means they must be computed again.
     */
    public RectF frame = null;

    /**
     * 获取贴纸外接矩形。
     */
    @Override
    public RectF getFrame() {
        // Starts from the view's local size, moves it to the view's position, then scales it
        // around the absolute pivot; rotation is not applied. Example: at x=10, y=20, size 100x50,
        // pivot (50,25) and scale 2, translation gives (10,20,110,70), the pivot is (60,45), and
        // scaling gives (-40,-5,160,95).
        if (frame == null) {
            frame = new RectF(0, 0, view.getWidth(), view.getHeight());

            float pivotX = view.getX() + view.getPivotX();
            float pivotY = view.getY() + view.getPivotY();

            Matrix matrix = new Matrix();
            matrix.setTranslate(view.getX(), view.getY());
            matrix.postScale(view.getScaleX(), view.getScaleY(), pivotX, pivotY);
            matrix.mapRect(frame);
        }
        return frame;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean dismiss() {
        if (isShowing()) {
            this.showing = false;
            onDismiss(this.view);
            return true;
        }
        return false;
    }

    @Override
    public boolean show() {
        // Returns false without notifying anyone if the sticker is already showing, so repeated
        // calls fire onShow once.
        if (!isShowing()) {
            this.showing = true;
            onShow(this.view);
            return true;
        }
        return false;
    }

    @Override
    public boolean remove() {
        return onRemove(this.view);
    }

    @Override
    public <StickerView extends View & StickerHost> void onShow(StickerView view) {
        view.invalidate();
        if (listener != null) {
            listener.onShow(view);
        }
    }

    @Override
    public <StickerView extends View & StickerHost> void onDismiss(StickerView view) {
        // Clearing the cache here makes the next getFrame recompute bounds from the view's current
        // position and scale.
        this.frame = null;
        view.invalidate();
        if (listener != null) {
            listener.onDismiss(view);
        }
    }

    /**
     * 移除贴纸。
     */
    @Override
    public <StickerView extends View & StickerHost> boolean onRemove(StickerView view) {
        if (listener != null) {
            return listener.onRemove(view);
        }
        // With no listener, nothing confirms the removal, so it reports false.
        return false;
    }
}
