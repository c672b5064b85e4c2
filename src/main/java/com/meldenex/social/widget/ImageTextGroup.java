/*
 * A horizontal row with an icon and a label, inflated from the image_text_group layout into this
 * LinearLayout. init finds the two children by id. When XML attributes are present, it applies the
 * image, text, text size, text color, icon size, icon spacing and text style. setImage and setText
 * return this so calls can be chained, and the getters expose both children for other changes.
 */
package com.meldenex.social.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;

public class ImageTextGroup extends LinearLayout {
    public ImageView imageView;
    public TextView textView;

    public ImageTextGroup(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public ImageTextGroup(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageTextGroup(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public final void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        // attachToRoot true adds the inflated views under this layout, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.image_text_group, this, true);

        imageView = findViewById(R.id.custom_image_view);
        textView = findViewById(R.id.custom_text_view);

        if (attrs != null) {
            try (TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageTextGroup, 0, 0)) {
                imageView.setImageResource(a.getResourceId(R.styleable.ImageTextGroup_imageSrc, 0));

                textView.setText(a.getString(R.styleable.ImageTextGroup_text));
                // The fallback 12 is in pixels, because the unit is COMPLEX_UNIT_PX.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.ImageTextGroup_textSize, 12));
                textView.setTextColor(a.getColor(R.styleable.ImageTextGroup_textColor, Color.BLACK));

                // 设置图标大小
                LayoutParams imgParams = (LayoutParams) imageView.getLayoutParams();
                // Without the attribute this is WRAP_CONTENT (-2); the single value goes to both
                // width and height, giving either a square icon or wrapped sizing.
                int imageSize = (int) a.getDimension(R.styleable.ImageTextGroup_imageHeight, LayoutParams.WRAP_CONTENT);
                imgParams.width = imageSize;
                imgParams.height = imageSize;
                // The right margin is the gap between the icon and the text.
                imgParams.setMargins(0, 0, (int) a.getDimension(R.styleable.ImageTextGroup_iconSpacing, 0), 0);
                imageView.setLayoutParams(imgParams);

                // The value is a Typeface style constant, bold by default; a null typeface with a
                // style selects the default family in that style.
                int textStyle = a.getInt(R.styleable.ImageTextGroup_textStyle, Typeface.BOLD);
                textView.setTypeface(null, textStyle);
            }
        }
    }

    @NonNull
    public ImageTextGroup setImage(@DrawableRes int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    @NonNull
    public ImageTextGroup setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public TextView getTextView() {
        return textView;
    }
}
