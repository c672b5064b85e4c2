/*
 * Forwards row taps from AnswerAdapter to MyAnswerFragment.onItemClick and casts the item to
 * QuizQuestion, so any other item type throws ClassCastException. Long clicks fall back to
 * ItemListenerHelper's default.
 */
package app.talrivan;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.model.QuizQuestion;

public final class AnswerItemClickListener implements ItemListener {

    public final MyAnswerFragment fragment;

    public AnswerItemClickListener(MyAnswerFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onItemClick(View view, int position, Object item) {
        fragment.onItemClick(view, position, (QuizQuestion) item);
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

}
