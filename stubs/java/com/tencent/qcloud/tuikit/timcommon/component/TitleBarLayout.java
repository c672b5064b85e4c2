// Stand-in for TUIKit TIMCommon, which can't be had here: written from the project's callers.
package com.tencent.qcloud.tuikit.timcommon.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuikit.timcommon.R;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.ITitleBarLayout;

/** Title bar: a back icon (left), the title (middle) and a more icon (right). */
public class TitleBarLayout extends FrameLayout implements ITitleBarLayout {
    private final TextView middleTitle;
    private final View leftIcon;
    private final View rightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.title_bar_layout, this, true);
        middleTitle = findViewById(R.id.page_title);
        leftIcon = findViewById(R.id.page_title_left_icon);
        rightIcon = findViewById(R.id.page_title_right_icon);
    }

    /** Only the middle title is text here; LEFT and RIGHT are icons and keep their look. */
    @Override
    public void setTitle(String title, Position position) {
        if (position == Position.MIDDLE) {
            middleTitle.setText(title);
        }
    }

    public View getLeftIcon() {
        return leftIcon;
    }

    public View getRightIcon() {
        return rightIcon;
    }
}
