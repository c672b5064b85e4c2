/*
 * Keeps state in isOpen, and every change goes through setSwitch, which redraws and calls the
 * listener only if notify is true. init, run by every constructor, makes the view clickable and
 * routes taps to setSwitch(!isOpen, true), so taps always notify. onDraw derives all geometry from
 * the padded size: a pill-shaped track of that height, with a round thumb at one end.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it and tells the
 * listener; setSwitch changes it from code and tells the listener only when asked to.
 */
public class SlipSwitchButton extends View {
    public static final int COLOR_ON = 0xFF6C5CE7;
    public static final int COLOR_OFF = 0xFFD5D8DE;
    public static final int COLOR_THUMB = 0xFFFFFFFF;

    public interface OnSwitchChangeListener {
        void onSwitchChange(SlipSwitchButton button, boolean isOpen);
    }

    public boolean isOpen;
    @Nullable
    public OnSwitchChangeListener onSwitchChangeListener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF track = new RectF();

    public SlipSwitchButton(Context context) {
        super(context);
        init();
    }

    public SlipSwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlipSwitchButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        setClickable(true);
        // The new state is read from isOpen at the moment of the tap.
        setOnClickListener(v -> setSwitch(!isOpen, true));
    }

    public boolean getSwitch() {
        return isOpen;
    }

    public void setSwitch(boolean open, boolean notify) {
        // Setting the current value returns before redrawing or notifying, so it never fires the
        // listener.
        if (isOpen == open) {
            return;
        }
        isOpen = open;
        invalidate();
        if (notify && onSwitchChangeListener != null) {
            onSwitchChangeListener.onSwitchChange(this, open);
        }
    }

    public void setOnSwitchChangeListener(@Nullable OnSwitchChangeListener listener) {
        this.onSwitchChangeListener = listener;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // This is the content box inside the padding; if it has no area, nothing is drawn.
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // r = h/2 gives round track ends. For a 100x40 content box the thumb centre sits 20 from
        // the left when off or 80 when on, with radius 16.
        float r = h / 2f;
        track.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
        // setColor also sets alpha from the colour, so the alpha must come after it. The thumb's
        // later setColor restores full alpha, so only the track dims when disabled.
        paint.setAlpha(isEnabled() ? 255 : 128);
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(COLOR_THUMB);
        float cx = isOpen ? track.right - r : track.left + r;
        canvas.drawCircle(cx, track.centerY(), r * 0.8f, paint);
    }
}
