/*
 * Extends moment.MomentAdapter with two fixed rows in front. Position 0 is a header showing
 * topicData's description and moment count, and position 1 is a divider whose selected state
 * follows atTop. Every other position goes to the base class for its type and holder. Both inner
 * holders are non-static so they read topicData and atTop from the adapter at bind time.
 */
package moment2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.TopicDetail;
import com.meldenex.social.ui.moment.PageLoadPresenter;

import app.base.MomentFullListener;
import app.base2.BaseViewHolder;

/**
 * The moments of one topic: row 0 is the topic header, row 1 the divider (also drawn pinned by
 * TopicDividerDecoration), the moments follow.
 */
public class MomentAdapter extends moment.MomentAdapter {
    /**
     * These must differ from every type the base resolveItemType returns, or onCreateViewHolder
     * would build a header or divider for a moment row.
     */
    public static final int TYPE_HEADER = 1000;
    public static final int TYPE_DIVIDER = 1001;

    /**
     * Read only when HeaderHolder binds; nothing here notifies the adapter, so a new value shows
     * only after row 0 is bound again.
     */
    public TopicDetail topicData;
    public boolean atTop = true;

    public MomentAdapter(@NonNull PageLoadPresenter presenter, @NonNull MomentFullListener actionListener) {
        super(presenter, actionListener);
    }

    /** The divider row shows its line only once the list has scrolled off the top. */
    public void setAtTop(boolean atTop) {
        // Only an actual change rebinds the divider, so repeated calls with the same value cost
        // nothing.
        if (this.atTop != atTop) {
            this.atTop = atTop;
            // Position 1 is the divider row; rebinding it applies the new selected state.
            notifyItemChanged(1);
        }
    }

    @Override
    public int resolveItemType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == 1) {
            return TYPE_DIVIDER;
        }
        // Positions 2 and up are passed to the base unchanged.
        return super.resolveItemType(position);
    }

    @NonNull
    @Override
    public BaseViewHolder<MomentData> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.topic_detail_header_moments2, parent, false));
        } else if (viewType == TYPE_DIVIDER) {
            return new DividerHolder(inflater.inflate(R.layout.topic_top_divider, parent, false));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    public class HeaderHolder extends BaseViewHolder<MomentData> {
        public final TextView descTv;
        public final TextView countTv;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            descTv = itemView.findViewById(R.id.topic_desc_tv);
            countTv = itemView.findViewById(R.id.topic_count_tv);
        }

        @Override
        public void bind(int position, MomentData item) {
            // Until topicData is set, the header keeps the texts its layout starts with.
            if (topicData == null) {
                return;
            }
            descTv.setText(topicData.topicDescription);
            countTv.setText(String.valueOf(topicData.momentCount));
        }
    }

    public class DividerHolder extends BaseViewHolder<MomentData> {
        public DividerHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, MomentData item) {
            // Selected means the list has left the top; for example, setAtTop(false) rebinds this
            // row as selected.
            itemView.setSelected(!atTop);
        }
    }
}
