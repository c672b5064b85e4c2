package com.meldenex.social.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Size;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.graphics.ColorUtils;

import com.meldenex.social.R;

/**
 * Static view helpers: unit conversion, screen and status bar sizes, visibility, margins, sizes,
 * title bars, rounded corners and number range filters for EditTexts. Sizes are in px unless the
 * name says Dp. Null views are skipped.
 */
public final class ViewUtil {

    /** Bounds of the number a range-limited EditText may hold; read on every edit. */
    public interface RangeProvider {
        int getMin();

        int getMax();
    }

    /** Same as RangeProvider, under the name setRangeFilter takes. */
    public interface IntRange {
        int getMin();

        int getMax();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Size getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }

    /** Height of the system status bar in px, 0 when the system declares none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeightOf(Context context) {
        return getStatusBarHeight(context);
    }

    public static void setVisibilityAll(int visibility, View... views) {
        if (views == null) return;
        for (View view : views) {
            if (view != null) view.setVisibility(visibility);
        }
    }

    public static void setVisibility(int visibility, View... views) {
        setVisibilityAll(visibility, views);
    }

    public static void hide(View view) {
        setVisibilityAll(View.GONE, view);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }

    public static void setMarginsDp(View view, int left, int top, int right, int bottom) {
        setMargins(view, dpToPx(left), dpToPx(top), dpToPx(right), dpToPx(bottom));
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) return;
        view.setPadding(left, top, right, bottom);
    }

    /** Width and height in px, or a ViewGroup.LayoutParams constant such as WRAP_CONTENT. */
    public static void setSize(View view, int width, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    public static void setHeight(View view, int height) {
        if (view == null) return;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** Sets the weight of a child of a LinearLayout; other parents are left alone. */
    public static void setLayoutWeight(View view, float weight) {
        if (view == null || !(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    public static void removeAllChildren(ViewGroup group) {
        if (group != null) group.removeAllViews();
    }

    public static void removeAllViews(ViewGroup group) {
        removeAllChildren(group);
    }

    public static void clearChildren(ViewGroup group) {
        removeAllChildren(group);
    }

    /** Removes every child but the first, e.g. a header the group keeps. */
    public static void removeChildrenExceptFirst(ViewGroup group) {
        if (group == null) return;
        for (int i = group.getChildCount() - 1; i >= 1; i--) {
            group.removeViewAt(i);
        }
    }

    /** Unselects every view inside the group, at any depth. */
    public static void clearSelection(ViewGroup group) {
        if (group == null) return;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setSelected(false);
            if (child instanceof ViewGroup) clearSelection((ViewGroup) child);
        }
    }

    /** Moves the cursor, clamped to 0..text length. */
    public static void setSelectionSafe(EditText editText, int position) {
        if (editText == null) return;
        int length = editText.getText() == null ? 0 : editText.getText().length();
        editText.setSelection(Math.max(0, Math.min(position, length)));
    }

    public static void setSelection(EditText editText, int position) {
        setSelectionSafe(editText, position);
    }

    public static void moveCursor(EditText editText, int position) {
        setSelectionSafe(editText, position);
    }

    /** Clips the view to a rounded rectangle of the given radius in px. */
    public static void setRoundCorner(View view, float radius) {
        if (view == null) return;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }

    public static void setRoundCornerRes(Context context, View view, @DimenRes int radiusRes) {
        setRoundCorner(view, context.getResources().getDimension(radiusRes));
    }

    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * Shows text underlined, leaving startSkip characters at the start and endSkip at the end
     * without the line (e.g. the brackets around a link title).
     */
    public static void setUnderlinedText(TextView textView, String text, int startSkip, int endSkip) {
        if (textView == null) return;
        String value = text == null ? "" : text;
        SpannableString span = new SpannableString(value);
        int end = value.length() - endSkip;
        if (startSkip >= 0 && end > startSkip) {
            span.setSpan(new UnderlineSpan(), startSkip, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
    }

    /** Whether the two views' rectangles on screen intersect. */
    public static boolean isOverlapping(View first, View second) {
        if (first == null || second == null) return false;
        int[] a = new int[2];
        int[] b = new int[2];
        first.getLocationOnScreen(a);
        second.getLocationOnScreen(b);
        Rect ra = new Rect(a[0], a[1], a[0] + first.getWidth(), a[1] + first.getHeight());
        Rect rb = new Rect(b[0], b[1], b[0] + second.getWidth(), b[1] + second.getHeight());
        return Rect.intersects(ra, rb);
    }

    /** Title bar of the activity's layout: back icon in title_left_btn, text in title_tv. */
    public static void setTitleBar(@Nullable Activity activity, @DrawableRes int leftIcon, CharSequence title) {
        if (activity == null) return;
        ImageView leftButton = activity.findViewById(R.id.title_left_btn);
        if (leftButton != null) {
            leftButton.setImageResource(leftIcon);
            leftButton.setVisibility(View.VISIBLE);
        }
        TextView titleView = activity.findViewById(R.id.title_tv);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public static void setTitleBarRes(@Nullable Activity activity, @DrawableRes int leftIcon, @StringRes int title) {
        if (activity == null) return;
        setTitleBar(activity, leftIcon, activity.getString(title));
    }

    public static void setTopBar(@Nullable Activity activity, @DrawableRes int leftIcon, @StringRes int title) {
        setTitleBarRes(activity, leftIcon, title);
    }

    public static void initTitle(@Nullable Activity activity, @DrawableRes int leftIcon, @StringRes int title) {
        setTitleBarRes(activity, leftIcon, title);
    }

    /** Only whole numbers from min to max can be typed; an empty field is allowed. */
    public static void limitRange(EditText editText, int min, int max) {
        limitDynamicRange(editText, new RangeProvider() {
            @Override
            public int getMin() {
                return min;
            }

            @Override
            public int getMax() {
                return max;
            }
        });
    }

    public static void setIntRange(EditText editText, int min, int max) {
        limitRange(editText, min, max);
    }

    public static void setRangeFilter(EditText editText, IntRange range) {
        limitDynamicRange(editText, new RangeProvider() {
            @Override
            public int getMin() {
                return range.getMin();
            }

            @Override
            public int getMax() {
                return range.getMax();
            }
        });
    }

    /** Like limitRange, with bounds read from the provider at each edit. */
    public static void limitDynamicRange(EditText editText, RangeProvider range) {
        if (editText == null) return;
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            if (result.isEmpty()) return null;
            try {
                int value = Integer.parseInt(result);
                if (value >= range.getMin() && value <= range.getMax()) return null;
            } catch (NumberFormatException ignored) {
                // not a whole number: checked as a partial entry below
            }
            if (canGrowIntoRange(result, range.getMin(), range.getMax())) return null;
            return dest.subSequence(dstart, dend);
        }});
    }

    /** Whether more digits typed after the text can give a number from min to max. */
    private static boolean canGrowIntoRange(String text, int min, int max) {
        boolean negative = text.startsWith("-");
        String digits = negative ? text.substring(1) : text;
        if (digits.isEmpty()) return negative && min < 0;
        if (!digits.matches("\\d+") || digits.length() > 10) return false;
        long value = Long.parseLong(digits);
        for (long scale = 1, len = digits.length(); len <= 10; scale *= 10, len++) {
            long lo = value * scale;
            long hi = lo + scale - 1;
            if (negative) {
                long t = -hi;
                hi = -lo;
                lo = t;
            }
            if (hi >= min && lo <= max) return true;
        }
        return false;
    }
}
