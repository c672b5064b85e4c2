/*
 * Hosts the init flow. It creates the presenters for each step, all sharing one PresenterDeps, and
 * a fragment-scoped InitViewModel that holds the current step and the InitData being filled.
 * onCreate restores saved InitData or starts empty, and onViewCreated posts the first step. While
 * the view exists, a back-press listener moves the flow to the previous step.
 */
package com.meldenex.social.ui.init;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.base2.BackPressListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;

public class InitFragment extends BaseFragment {
    public static final String TAG = "InitFragment";

    public InitViewModel viewModel;
    public final PresenterDeps stepController = new PresenterDeps(this);
    /**
     * Kept in a field so the same listener instance is added in onViewCreated and removed in
     * onDestroyView.
     */
    public final BackPressListener stepCallback = this::onStepCallback;

    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> list = new ArrayList<>();
        // Eleven presenters are built, each receiving this fragment and the shared stepController.
        list.add(new InitGenderPresenter(this, stepController));
        list.add(new InitBirthPresenter(this, stepController));
        list.add(new InitXueLiPresenter(this, stepController));
        list.add(new InitSchoolPresenter(this, stepController));
        list.add(new FriendDescPresenter(this, stepController));
        list.add(new InitEmotionalStatusPresenter(this, stepController));
        list.add(new InitInterestingPresenter(this, stepController));
        list.add(new InitNickNamePresenter(this, stepController));
        list.add(new InitQuestionsPresenter(this, stepController));
        list.add(new InitHeightPresenter(this, stepController));
        list.add(new InitHomeTownPresenter(this, stepController));
        return list;
    }

    /**
     * Steps back, not forward. A null current step counts as GENDER. With no earlier step it
     * returns false and posts nothing; otherwise it posts the previous step and returns true.
     */
    public final boolean advanceStep() {
        EInitStep current = viewModel.getStep().getValue();
        if (current == null) {
            current = EInitStep.GENDER;
        }
        EInitStep prev = stepController.prevStep(current);
        if (prev == null) {
            return false;
        }
        viewModel.getStep().postValue(prev);
        return true;
    }

    public final boolean onStepCallback() {
        return advanceStep();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(InitViewModel.class);
        stepController.loadSteps();
        // init data
        InitData data = PreferenceUtil.getUserInitData();
        // Without saved data the flow starts from a new, empty InitData.
        if (data == null) {
            data = new InitData();
        } else {
            Log.verbose(TAG, "read InitData: " + data);
        }
        viewModel.initData = data;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.init_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // go to first step
        viewModel.getStep().postValue(EInitStep.GENDER);

        ((BaseActivity) requireActivity()).addBackPressListener(stepCallback);
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated, so back presses no longer change steps once
        // the view is gone.
        super.onDestroyView();
        ((BaseActivity) requireActivity()).removeBackPressListener(stepCallback);
    }
}
