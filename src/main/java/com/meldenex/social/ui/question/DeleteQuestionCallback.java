/*
 * Handles the result of deleting a custom question. On success it removes the item from the
 * presenter's question list, adapter and both id lists, then refreshes the save button and the
 * count. On failure it only shows an error and leaves all state untouched.
 */
package com.meldenex.social.ui.question;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.QuestionItem;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.BaseResponse;
import com.meldenex.social.util.NetErrorUtil;

import java.util.Collections;

public class DeleteQuestionCallback extends ResultCallback<BaseResponse> {

    private final QuestionPresenter presenter;
    private final QuestionItem question;

    DeleteQuestionCallback(@NonNull QuestionPresenter presenter, @NonNull QuestionItem question) {
        this.presenter = presenter;
        this.question = question;
    }

    @Override
    public void onError(@NonNull Throwable e) {
        NetErrorUtil.showErrorRes(e, R.string.social_delete_failed);
    }

    @Override
    public void onSuccess(@NonNull BaseResponse result) {
        presenter.questionData.mQuestions.remove(question);
        presenter.adapter.setData(presenter.questionData.mQuestions);
        // The server drops a deleted question from the selection too.
        presenter.selectedIds.removeAll(Collections.singletonList(question.mId));
        // Removing the id from the baseline as well keeps updateSaveButton comparing like with
        // like, so a delete on its own does not enable saving. As with the line above, removeAll
        // with a one-element list removes every copy of the id by value, never by index.
        presenter.initialIds.removeAll(Collections.singletonList(question.mId));
        presenter.updateSaveButton();
        presenter.updateSelectCount();
    }
}
