/*
 * Draws a pinned divider view over the top of the list once the first visible item's adapter
 * position reaches startPosition. The divider layout is inflated and measured at the list's width
 * on first need, then cached in dividerView together with its height. It is dropped when the list
 * scrolls back above startPosition, so it is rebuilt next time. drawDivider lays the view out at
 * the top edge and draws it in onDrawOver, on top of the items.
 */
package moment2;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;

/**
 * 话题tab置顶的话题分隔
 */
public class TopicDividerDecoration<T extends RecyclerView.Adapter<RecyclerView.ViewHolder>> extends RecyclerView.ItemDecoration {
    public final int startPosition;
    public final T adapter;
    public View dividerView;
    /**
     * View type passed to the adapter when drawDivider creates a holder.
     */
    public int viewType;
    public int dividerHeight = 0;

    public TopicDividerDecoration(int startPosition, T adapter, int viewType) {
        this.startPosition = startPosition;
        this.adapter = adapter;
        this.viewType = viewType;
    }

    public final void ensureDividerView(RecyclerView parent) {
        if (null == dividerView) {
            dividerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topic_top_divider, parent, false);

            // An exact width and an unspecified height give the divider its natural height at the
            // list's current width.
            dividerView.measure(
                    View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            );
            dividerHeight = dividerView.getMeasuredHeight();
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The first laid-out child, which may be partly scrolled off the top.
        View child = parent.getChildAt(0);
        if (null == child) {
            return;
        }
        int pos = parent.getChildAdapterPosition(child);
        if (pos >= startPosition) {
            ensureDividerView(parent);
            drawDivider(c, parent);
        } else {
            // Clearing the cache forces a fresh inflate and measure, at the then-current width,
            // the next time the threshold is reached.
            dividerView = null;
        }
    }

    public final void drawDivider(Canvas canvas, RecyclerView parent) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, viewType);
        adapter.bindViewHolder(holder, startPosition);
        // Laid out from y 0 to dividerHeight and drawn with a zero translation, so the divider
        // always sits at the list's top edge, covering the items beneath it.
        dividerView.layout(0, 0, parent.getWidth(), dividerHeight);
        canvas.save();
        canvas.translate(0f, 0f);
        dividerView.draw(canvas);
        canvas.restore();
    }
}
