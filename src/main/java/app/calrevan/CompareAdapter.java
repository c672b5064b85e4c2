/*
 * Shows two sections in one list: questions both users answered, then questions only the other
 * user answered. The fragment puts the common items first and sets commonCount and
 * targetOnlyCount. Each row picks its section by comparing its position with commonCount. Common
 * rows report clicks through the mask view and the item listener. Rows in the other section show
 * an answer button that calls the fragment's continueAnswer.
 */
package app.calrevan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.util.ClickUtils;

import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

public class CompareAdapter extends BaseListAdapter<QuizQuestion, CompareAdapter.CompareViewHolder> {
    /**
     * Receives continueAnswer calls from the answer button of rows in the other user's section.
     */
    public TalriVanCompareFragment clickListener;
    public static final int VIEW_TYPE_COMMON = 0; // 共同回答
    public static final int VIEW_TYPE_TARGET = 1; // 对方独有

    /**
     * Positions below this value are treated as common answers, so it must equal the number of
     * common items placed at the head of the list.
     */
    public int commonCount;    //共同回答的数量
    public int targetOnlyCount; //对方独有回答的数量

    public boolean hasMore;
    public String selfName;
    public String targetName;

    public CompareAdapter(TalriVanCompareFragment clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public CompareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.ling_xi_item_compare, parent, false);
        return new CompareViewHolder(inflate);
    }

    public void setNames(String selfName, String targetName) {
        this.selfName = selfName;
        this.targetName = targetName;
    }

    public class CompareViewHolder extends BaseViewHolder<QuizQuestion> {
        public final TextView questionTv;
        /**
         * Each holder keeps one nested adapter for its whole life and rebinds it to every item it
         * shows.
         */
        public final CompareAdapter2 answerAdapter = new CompareAdapter2();
        public final View answerCountGroup;
        public final TextView answerCountTv;
        public Group answerBtnGroup;
        public final View answerBtn, maskView;

        public CompareViewHolder(@NonNull View itemView) {
            super(itemView);
            answerCountGroup = itemView.findViewById(R.id.answerCntGroup);
            answerCountTv = itemView.findViewById(R.id.answerCntTv);
            answerBtn = itemView.findViewById(R.id.answerBtn);
            answerBtn.setClickable(true);
            answerBtnGroup = itemView.findViewById(R.id.answerBtnGroup);
            questionTv = itemView.findViewById(R.id.question_tv);
            // The mask is made focusable and clickable so taps on the row land on it; its listener
            // is attached in onBindViewHolder.
            maskView = itemView.findViewById(R.id.mask);
            maskView.setFocusable(true);
            maskView.setClickable(true);

            RecyclerView recyclerView = itemView.findViewById(R.id.answer_recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            recyclerView.setAdapter(answerAdapter);
            // The nested list is not focusable, so it does not take focus from the row.
            recyclerView.setFocusable(false);
        }

        @Override
        public void bind(int position, QuizQuestion item) {
            questionTv.setText(item.mQuestion);
            answerAdapter.bind(item, selfName, targetName);
            answerAdapter.setShowAvatars(position < commonCount);

            // Holders are reused, so every branch sets the visibility of both groups. Example with
            // commonCount 3 and targetOnlyCount 2: position 0 shows '共同回答3题', positions 1 and 2
            // hide the header, position 3 shows 'TA还回答了2题' plus the answer button, and position 4
            // shows only the button.
            if (position < commonCount) {
                if (position == 0) {
                    answerCountGroup.setVisibility(View.VISIBLE);
                    if (commonCount > 0) {
                        answerCountTv.setText("共同回答" + commonCount + "题");
                    } else {
                        answerCountTv.setText("共同回答题目");
                    }
                } else {
                    answerCountGroup.setVisibility(View.GONE);
                }
                answerBtnGroup.setVisibility(View.GONE);
            } else {
                answerBtnGroup.setVisibility(View.VISIBLE);
                // When commonCount is 0 the other user's section starts at position 0, so both
                // positions are checked.
                if (position == 0 || position == commonCount) {
                    answerCountGroup.setVisibility(View.VISIBLE);
                    if (targetOnlyCount > 0) {
                        answerCountTv.setText("TA还回答了" + targetOnlyCount + "题");
                    } else {
                        answerCountTv.setText("TA还回答的题目");
                    }
                } else {
                    answerCountGroup.setVisibility(View.GONE);
                }
                // The listener captures this item's id and is set again on every bind of a row in
                // the other user's section.
                ClickUtils.setDebouncedClickListener(answerBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.continueAnswer(item.mId);
                    }
                });
            }
        }

    }

    /**
     * Reads the position at click time rather than bind time, since rows may have moved;
     * NO_POSITION means the holder is no longer tied to an item, so the click is dropped.
     */
    public final void onItemClick(CompareViewHolder holder, View view) {
        if (itemListener != null) {
            int pos = holder.getAbsoluteAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            itemListener.onItemClick(holder.itemView, pos, getItem(pos));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CompareViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The mask listener is attached only if an item listener exists at bind time; the fragment
        // sets it in initView, before any data is bound.
        if (itemListener != null) {
            holder.maskView.setOnClickListener(v -> onItemClick(holder, v));
        }
    }
}
