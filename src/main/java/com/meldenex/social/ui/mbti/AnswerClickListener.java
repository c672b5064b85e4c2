/*
 * Forwards item clicks on answer rows to MbtiAnswerActivity, casting each clicked item to an
 * MbtiAnswer, and hands long clicks to the shared default handler in ItemListenerHelper.
 */
package com.meldenex.social.ui.mbti;

import android.view.View;

import app.base2.ItemListener;
import app.base2.ItemListenerHelper;

import com.meldenex.social.net.model.response.MbtiQuestion;

/**
 * 答案点击事件转发到 MbtiAnswerActivity
 */
public final class AnswerClickListener implements ItemListener {
    public final MbtiAnswerActivity activity;

    public AnswerClickListener(MbtiAnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position, Object item) {
        return ItemListenerHelper.defaultLongClick(this, view, position, item);
    }

    @Override
    public final void onItemClick(View view, int position, Object item) {
        // The cast throws if the list holds anything other than MbtiAnswer items.
        activity.onAnswerItemClick(view, position, (MbtiQuestion.MbtiAnswer) item);
    }
}
