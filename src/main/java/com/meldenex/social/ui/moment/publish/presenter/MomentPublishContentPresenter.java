/*
 * Keeps the input box and the shared view model's content value in step in both directions. Each
 * edit is pushed into the content value, and each change to that value is written back into the
 * box only when the text differs. That check stops the two updates from feeding each other and
 * still lets a value set elsewhere, such as a restored draft, appear in the box.
 */
package com.meldenex.social.ui.moment.publish.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import watcher.SimpleTextWatcher;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;

import momentpublish.MomentPublishViewModel;

import app.base2.BaseFragment;

public class MomentPublishContentPresenter extends BasePresenter {

    private EditText editText;
    private MomentPublishViewModel viewModel;

    public MomentPublishContentPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        editText = view.findViewById(R.id.input_edit_text);

        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each edit replaces the whole content value, which the draft and publish
                // presenters then read.
                viewModel.getContent().setValue(s.toString());
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(host).get(MomentPublishViewModel.class);
        viewModel.getContent().observe(host, this::updateContent);
    }

    private void updateContent(String content) {
        // An observed value that equals the box's own text, such as the echo of an edit just
        // typed, is skipped, so setText does not reset the cursor.
        if (!TextUtils.equals(content, editText.getText())) {
            editText.setText(content);
        }
    }

}
