/*
 * A view that draws a progress bar from two drawables: a background stretched over the whole view
 * and a progress image whose width grows with the progress value. readAttributes sets the progress
 * value and both drawables from XML. setProgress stores a new value and invalidates the view, so
 * onDraw repaints with the new width.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;

public class SocialProgressBar extends View {

    public int progress;
    /**
     * Null when the attribute is missing or the view is built without attributes; onDraw then
     * skips it.
     */
    @Nullable
    public Drawable backgroundImage;
    @Nullable
    public Drawable progressImage;

    public SocialProgressBar(Context context) {
        super(context);
        readAttributes(null);
    }

    public SocialProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SocialProgressBar(Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Without attributes, progress stays 0 and both drawables stay null, so nothing is drawn until
     * they are set.
     */
    public final void readAttributes(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            final Context context = getContext();
            try (TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SocialProgressBar)) {
                // onDraw treats this value as a percentage of the width; the default is 0.
                progress = ta.getInt(R.styleable.SocialProgressBar_progress, 0);
                backgroundImage = ta.getDrawable(R.styleable.SocialProgressBar_backgroundImage);
                progressImage = ta.getDrawable(R.styleable.SocialProgressBar_progressImage);
            }
        }
    }

    public int getProgress() {
        return this.progress;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (backgroundImage != null) {
            // Bounds are reset on every draw, so the drawing follows changes in the view's size.
            backgroundImage.setBounds(0, 0, getWidth(), getHeight());
            backgroundImage.draw(canvas);
        }

        if (progressImage != null) {
            // Float division keeps fractions. For example, a width of 300 with progress 40 gives
            // 300 × 0.40 = 120 pixels, and the cast then truncates.
            int progressWidth =  (int) (getWidth() * (((float) progress) / 100f));
            progressImage.setBounds(0, 0, progressWidth, getHeight());
            progressImage.draw(canvas);
        }
    }

    public void setProgress(final int progress) {
        this.progress = progress;
        // Writing the public field directly skips this invalidate, so the bar redraws only on the
        // next unrelated draw.
        invalidate();
    }
}
