package app.talrivan;

import android.view.View;

import com.meldenex.social.model.QuizQuestion;
import com.meldenex.social.ui.talrivan.TalriVanModifyAnswerActivity;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

/**
 * Sends option clicks to TalriVanModifyAnswerActivity.onItemSelected. Items are cast to
 * QuizQuestion.QuestionOption, so any other type throws ClassCastException. Long clicks use the
 * shared default.
 */
public final class ModifyAnswerClickListener implements ItemListener {

    public final TalriVanModifyAnswerActivity activity;

    public ModifyAnswerClickListener(TalriVanModifyAnswerActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onItemClick(View view, int position, Object item) {
        activity.onItemSelected(view, position, (QuizQuestion.QuestionOption) item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

}
