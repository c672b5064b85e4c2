/*
 * The wheel here is always flat and never cyclic. The library's PickerView can also draw a curved
 * wheel and wrap around, chosen through its XML attributes.
 */
package top.defaults.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import androidx.annotation.Nullable;

/**
 * Stand-in for the wheel picker view of top.defaults (picker-view, not served). {@link Adapter} gives
 * the items, each a {@link PickerItem}.
 *
 * <p>The items' texts are drawn in a vertical wheel with the selected one in the middle. Dragging
 * scrolls it, a fling keeps it moving, tapping an item above or below brings that item to the
 * middle; when the wheel comes to rest on another item, that item becomes the selected one and the
 * listener is told. Setting the position from code moves the wheel without telling the listener.
 */
public class PickerView extends View {

    /** One item of the picker. */
    public interface PickerItem {
        /** The item's text. */
        String getText();
    }

    /**
     * The picker's adapter: the items, their count and texts; {@code notifyDataSetChanged()} tells
     * the picker that the data changed.
     */
    public abstract static class Adapter<T extends PickerItem> {

        private PickerView pickerView;

        public abstract int getItemCount();

        public abstract T getItem(int index);

        public String getText(int index) {
            T item = getItem(index);
            return item != null ? item.getText() : "";
        }

        public void notifyDataSetChanged() {
            if (pickerView != null) {
                pickerView.onDataChanged();
            }
        }
    }

    /** Told when the wheel comes to rest on another item. */
    public interface OnSelectedItemChangedListener {
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 200;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_FLINGING = 2;
    private static final int STATE_SETTLING = 3;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final int itemHeight;
    private final int selectedTextColor = Color.parseColor("#333333");
    private final int textColor = Color.parseColor("#AAAAAA");

    private Adapter<? extends PickerItem> adapter;
    private OnSelectedItemChangedListener listener;
    private int selectedItemPosition;
    /** Scroll distance of the wheel: position times item height when at rest. */
    private float scrollPosition;
    private int state = STATE_IDLE;
    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean moved;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Text size, item height and colours are fixed in code, and the attribute set goes only to
        // View. The library's PickerView reads its own XML attributes, such as item height, text
        // size and text colour, to set these.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        itemHeight = Math.round(textSize * 2.4f);
        dividerPaint.setColor(Color.parseColor("#E5E5E5"));
        dividerPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter<? extends PickerItem> adapter) {
        if (this.adapter != null) {
            this.adapter.pickerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pickerView = this;
        }
        onDataChanged();
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    public void setSelectedItemPosition(int position) {
        stopScrolling();
        selectedItemPosition = clamp(position);
        scrollPosition = selectedItemPosition * itemHeight;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    /** Keeps the selected position within the (new) item count and redraws. */
    void onDataChanged() {
        stopScrolling();
        selectedItemPosition = clamp(selectedItemPosition);
        scrollPosition = selectedItemPosition * itemHeight;
        invalidate();
    }

    private int count() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, count() - 1));
    }

    private int maxScroll() {
        return Math.max(0, count() - 1) * itemHeight;
    }

    private void stopScrolling() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        state = STATE_IDLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentTop = getPaddingTop();
        int contentBottom = getHeight() - getPaddingBottom();
        float centerY = (contentTop + contentBottom) / 2f;
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + itemHeight / 2f, dividerPaint);

        int count = count();
        if (count == 0) {
            return;
        }
        int first = Math.max(0, (int) Math.floor((scrollPosition - (centerY - contentTop)) / itemHeight));
        int last = Math.min(count - 1, (int) Math.ceil((scrollPosition + (contentBottom - centerY)) / itemHeight));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        canvas.save();
        canvas.clipRect(getPaddingLeft(), contentTop, getWidth() - getPaddingRight(), contentBottom);
        for (int i = first; i <= last; i++) {
            float itemCenterY = centerY + i * itemHeight - scrollPosition;
            float distance = Math.abs(itemCenterY - centerY);
            boolean centered = distance < itemHeight / 2f;
            textPaint.setColor(centered ? selectedTextColor : textColor);
            float halfHeight = Math.max(1f, contentBottom - centerY);
            textPaint.setAlpha(Math.max(60, (int) (255 * (1f - distance / halfHeight))));
            String text = adapter.getText(i);
            CharSequence shown = TextUtils.ellipsize(text != null ? text : "", textPaint, availableWidth,
                    TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), centerX, itemCenterY + baselineShift, textPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                downY = lastY = event.getY();
                moved = false;
                state = STATE_DRAGGING;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = event.getY();
                if (!moved && Math.abs(y - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    scrollPosition = Math.max(0, Math.min(maxScroll(), scrollPosition - (y - lastY)));
                    invalidate();
                }
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (moved) {
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = (int) velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        scroller.fling(0, Math.round(scrollPosition), 0, -velocity, 0, 0, 0, maxScroll());
                        state = STATE_FLINGING;
                        postInvalidateOnAnimation();
                    } else {
                        settleAt(Math.round(scrollPosition / itemHeight));
                    }
                } else {
                    performClick();
                    // the item under the finger
                    float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    settleAt(Math.round((scrollPosition + event.getY() - centerY) / itemHeight));
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                settleAt(Math.round(scrollPosition / itemHeight));
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Scrolls the wheel to rest on the given item; the selection changes when it gets there. */
    private void settleAt(int position) {
        int target = clamp(position) * itemHeight;
        int start = Math.round(scrollPosition);
        if (start == target) {
            scrollPosition = target;
            state = STATE_IDLE;
            commitSelection();
            invalidate();
            return;
        }
        scroller.startScroll(0, start, 0, target - start, SNAP_DURATION);
        state = STATE_SETTLING;
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (state != STATE_FLINGING && state != STATE_SETTLING) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            scrollPosition = scroller.getCurrY();
            postInvalidateOnAnimation();
            return;
        }
        scrollPosition = scroller.getFinalY();
        if (state == STATE_FLINGING) {
            settleAt(Math.round(scrollPosition / itemHeight));
        } else {
            state = STATE_IDLE;
            commitSelection();
            invalidate();
        }
    }

    private void commitSelection() {
        int position = clamp(Math.round(scrollPosition / itemHeight));
        scrollPosition = position * itemHeight;
        if (position != selectedItemPosition) {
            int previous = selectedItemPosition;
            selectedItemPosition = position;
            if (listener != null) {
                listener.onSelectedItemChanged(this, previous, position);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScrolling();
        scrollPosition = selectedItemPosition * itemHeight;
        recycleVelocityTracker();
        super.onDetachedFromWindow();
    }
}
