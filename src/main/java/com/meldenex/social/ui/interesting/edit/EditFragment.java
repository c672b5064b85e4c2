/*
 * Hosts the interest editing screen by inflating a single layout and returning four presenters
 * from getPresenters: DataLoadPresenter, GroupPresenter, BottomPresenter and SavePresenter.
 */
package com.meldenex.social.ui.interesting.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class EditFragment extends BaseFragment {

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // A new list is built on each call, so each call yields fresh presenter instances bound to
        // this fragment.
        List<BasePresenter> presenters = new ArrayList<>();
        presenters.add(new DataLoadPresenter(this));
        presenters.add(new GroupPresenter(this));
        presenters.add(new BottomPresenter(this));
        presenters.add(new SavePresenter(this));
        return presenters;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.interesting_fragment, container, false);
    }

}
