package sticker;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

/**
 * 一个贴纸，状态变化时通知{@link Sticker.StickerListener}。
 */
public interface Sticker {
    /**
     * 注册一个监听器来接受在这个贴纸上发生的事件。
     */
    void setListener(StickerListener stickerListener);

    /**
     * 清除已注册的监听器。
     */
    void clearListener(StickerListener stickerListener);

    /**
     * 绘制贴纸内容。
     */
    void draw(Canvas canvas);

    /**
     * 获取贴纸外接矩形。
     */
    RectF getFrame();

    /**
     * 返回此贴纸是否正在显示。
     */
    boolean isShowing();

    /**
     * 隐藏贴纸，状态发生改变时返回true。
     */
    boolean dismiss();

    /**
     * 显示贴纸，状态发生改变时返回true。
     */
    boolean show();

    /**
     * 移除此贴纸。
     */
    boolean remove();

    /**
     * 贴纸监听器。
     */
    interface StickerListener {
        /**
         * 当贴纸显示时调用。
         */
        <StickerView extends View & StickerHost> void onShow(StickerView view);

        /**
         * 贴纸隐藏时调用。
         */
        <StickerView extends View & StickerHost> void onDismiss(StickerView view);

        /**
         * 回调确认移除贴纸。
         * @param view 目标视图
         */
        <StickerView extends View & StickerHost> boolean onRemove(StickerView view);
    }
}
