/*
 * TextureView clipped to a rounded outline; every constructor calls initOutline, so views made in
 * code and views inflated from XML get the same clip.
 */
package com.meldenex.social.camera2;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;

public class CircularTextureView extends TextureView {

    public CircularTextureView(@NonNull Context context) {
        super(context);
        initOutline();
    }

    /**
     * The rectangle is rebuilt from the measured size each time the outline is queried, and
     * setClipToOutline makes drawing follow it rather than the view's bounds.
     */
    public final void initOutline() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(@NonNull View view, @NonNull Outline outline) {
                outline.setRoundRect(new Rect(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()), 1000);
            }
        });
        setClipToOutline(true);
    }

    public CircularTextureView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutline();
    }

    public CircularTextureView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOutline();
    }

}
