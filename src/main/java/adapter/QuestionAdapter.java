/*
 * Appends one extra row after the question list. getItemCount reports the item count plus one, and
 * the position equal to items.size() is typed TYPE_ADD. Both bind paths route that row to a plain
 * listener assignment and never into the base binding, because no item stands behind it. Question
 * rows are bound by QuestionHolder from their item's text and selected flag.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.QuestionItem;

import java.util.List;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

/**
 * Question rows (selected ones highlighted) followed by one "add question" row, whose click goes
 * to the listener given at construction. Row taps and long presses go to the item listener.
 */
public class QuestionAdapter extends BaseListAdapter<QuestionItem, BaseViewHolder<QuestionItem>> {
    public static final int TYPE_QUESTION = 0;
    public static final int TYPE_ADD = 1;

    /**
     * Set on the add row each time that row binds.
     */
    public final View.OnClickListener addClickListener;

    public QuestionAdapter(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row: the add row at position 0.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with three questions, positions 0 to 2 are questions and position 3 is the
        // add row.
        return position == items.size() ? TYPE_ADD : TYPE_QUESTION;
    }

    @NonNull
    @Override
    public BaseViewHolder<QuestionItem> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ADD) {
            return new AddHolder(inflater.inflate(R.layout.init_question_add_item, parent, false));
        }
        return new QuestionHolder(inflater.inflate(R.layout.init_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<QuestionItem> holder, int position) {
        // The add row has no item behind it, so it skips the base binding and only gets the add
        // listener.
        if (holder instanceof AddHolder) {
            holder.itemView.setOnClickListener(addClickListener);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<QuestionItem> holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof AddHolder) {
            // A payload update for the add row falls back to the full bind above, which just sets
            // the listener again.
            onBindViewHolder(holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    public static class QuestionHolder extends BaseViewHolder<QuestionItem> {
        public final TextView questionView;

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            questionView = itemView.findViewById(R.id.question_tv);
        }

        @Override
        public void bind(int position, QuestionItem item) {
            questionView.setText(item.mQuestion);
            // Toggles the view's selected state, which drawables with selected-state variants
            // react to.
            itemView.setSelected(item.mIsSelected);
        }
    }

    public static class AddHolder extends BaseViewHolder<QuestionItem> {
        public AddHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Nothing to bind: the add row's only behavior is the click listener set in
         * onBindViewHolder.
         */
        @Override
        public void bind(int position, QuestionItem item) {
        }
    }
}
