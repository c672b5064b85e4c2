/*
 * Shows the question-picking page by inflating its layout and handing all of its behavior to a
 * single QuestionPresenter. A new presenter is created each time presenters are requested, with
 * this fragment as its host.
 */
package com.meldenex.social.ui.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;

import java.util.Collections;
import java.util.List;

import app.base2.BaseFragment;

public class QuestionsFragment extends BaseFragment {
    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        return Collections.singletonList(new QuestionPresenter(this));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.questions_fragment, container, false);
    }
}
