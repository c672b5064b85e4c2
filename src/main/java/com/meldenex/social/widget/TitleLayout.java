/*
 * A title bar that inflates a layout with left and right image buttons and a title text, then
 * applies XML attributes to them. Each constructor calls initView. Each attribute is applied only
 * when present, so the inflated layout's own values stay otherwise. The right button and the title
 * are made visible only when their attribute is set, so whether they show without it depends on
 * the layout.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;

public class TitleLayout extends FrameLayout {

    public TitleLayout(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public TitleLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(@NonNull Context context,
                          AttributeSet attrs) {
        // Passing true attaches the inflated children to this view, so the findViewById calls
        // below find them here.
        LayoutInflater.from(context).inflate(R.layout.title, this, true);
        ImageView leftButton = findViewById(R.id.title_left_btn);
        ImageView rightButton = findViewById(R.id.title_right_btn);
        TextView titleView = findViewById(R.id.title_tv);

        try (TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TitleLayout, 0, 0)) {

            if (ta.hasValue(R.styleable.TitleLayout_leftIcon)) {
                // The 0 default is never used, because hasValue has already confirmed the
                // attribute exists.
                leftButton.setImageResource(ta.getResourceId(R.styleable.TitleLayout_leftIcon, 0));
            }

            if (ta.hasValue(R.styleable.TitleLayout_rightIcon)) {
                rightButton.setImageResource(ta.getResourceId(R.styleable.TitleLayout_rightIcon, 0));
                rightButton.setVisibility(VISIBLE);
            }

            if (ta.hasValue(R.styleable.TitleLayout_socialTitleText)) {
                titleView.setText(ta.getString(R.styleable.TitleLayout_socialTitleText));
                titleView.setVisibility(VISIBLE);
            }

            if (ta.hasValue(R.styleable.TitleLayout_socialTitleTextColor)) {
                // The hasValue guard keeps the layout's colour when the attribute is absent,
                // instead of applying the 0 default.
                titleView.setTextColor(ta.getColor(R.styleable.TitleLayout_socialTitleTextColor, 0));
            }

            // The hasValue guard keeps the inflated layout's size when the attribute is unset.
            if (ta.hasValue(R.styleable.TitleLayout_socialTitleTextSize)) {
                // getDimension already returns pixels
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimension(R.styleable.TitleLayout_socialTitleTextSize, 0));
            }
        }
    }
}
