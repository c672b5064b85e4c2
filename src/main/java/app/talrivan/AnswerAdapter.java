/*
 * Renders answered quiz questions. Each row shows the question text over a two-column grid of its
 * options, built by a per-row TextListAdapter and given the question's selected index. Taps land
 * on the row's mask view and go to the adapter's item listener, with the position read at click
 * time.
 */
package app.talrivan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.model.QuizQuestion;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.base2.TextListAdapter;

public class AnswerAdapter extends BaseListAdapter<QuizQuestion, AnswerAdapter.AnswerItemViewHolder> {

    @NonNull
    @Override
    public AnswerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ling_xi_item, parent, false);
        return new AnswerItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull AnswerItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The tap handler is attached only if a listener is already set when the row binds.
        if (itemListener != null) {
            holder.maskView.setOnClickListener(v -> onItemClick(holder, v));
        }
    }

    public final void onItemClick(AnswerItemViewHolder holder, View v) {
        if (itemListener != null) {
            // The position is read at click time rather than captured at bind, so a row that moved
            // since binding reports where it is now. NO_POSITION means the holder is no longer
            // tied to an item, and the click is ignored.
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            itemListener.onItemClick(holder.itemView, position, getItem(position));
        }
    }

    public static class AnswerItemViewHolder extends BaseViewHolder<QuizQuestion> {

        public final TextView questionText;
        public final TextListAdapter<QuizQuestion.QuestionOption> answerAdapter = new TextListAdapter<>(
                R.layout.ling_xi_my_answer_item,
                R.id.answer_tv,
                false
        );
        public final View maskView;

        public AnswerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.question_tv);
            maskView = itemView.findViewById(R.id.mask);
            // The mask takes focus and clicks, while the nested grid below is made non-focusable.
            maskView.setFocusable(true);
            maskView.setClickable(true);
            RecyclerView answerRecycler = itemView.findViewById(R.id.answer_recycler_view);
            // The grid has two columns, and options fill left to right, so four options form two
            // rows.
            answerRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            answerRecycler.setAdapter(answerAdapter);
            answerRecycler.setFocusable(false);
        }

        @Override
        public void bind(int adapterPosition, QuizQuestion item) {
            questionText.setText(item.mQuestion);
            int selected = item.getSelectedIndex();
            answerAdapter.replaceItems(item.mAnswers, selected);
        }
    }
}
