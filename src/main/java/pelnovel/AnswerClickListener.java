/*
 * Routes item clicks on quiz answer options to TalrivanQuestionFragment: a tap is passed through
 * the fragment's static forwardAnswerClick to its answer handling, while a long press falls back
 * to ItemListenerHelper's default and returns its result.
 */
package pelnovel;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.model.QuizQuestion;

public final class AnswerClickListener implements ItemListener<QuizQuestion.QuestionOption> {
    public final TalrivanQuestionFragment host;

    public AnswerClickListener(TalrivanQuestionFragment host) {
        this.host = host;
    }

    @Override
    public boolean onItemLongClick(View v, int position, QuizQuestion.QuestionOption item) {
        return ItemListenerHelper.defaultLongClick(this, v, position, item);
    }

    @Override
    public final void onItemClick(View v, int position, QuizQuestion.QuestionOption item) {
        TalrivanQuestionFragment.forwardAnswerClick(host, v, position, item);
    }
}
