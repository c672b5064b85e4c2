/*
 * Runs the education step as a single-choice list. The options are the non-empty single-value
 * options of the config field named "学历", or else the built-in list, and they are loaded only
 * while the adapter is empty. A saved choice is reselected if it is still an option and cleared if
 * not. Row taps go to an InitXueLiClickListener built with this presenter. onEducationSelected is
 * the static entry that leads to selectEducation, which stores the choice in
 * stepViewModel.initData.education and updates next.
 */
package com.meldenex.social.ui.init;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.base2.TextListAdapter;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 初始化学历页
 */
public class InitXueLiPresenter extends InitPresenter {
    public static final String TAG = "InitXueLiPresenter";
    /**
     * The fallback used when the config gives no usable options.
     */
    public static final List<String> educationOptions = Arrays.asList("大专以下", "大专", "本科", "硕士", "博士");
    public TextListAdapter<String> adapter;

    public InitXueLiPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepViewModel) {
        super(fragment, stepViewModel);
    }

    public static void onEducationSelected(InitXueLiPresenter presenter, View view, int position, String education) {
        presenter.handleEducationSelected(view, position, education);
    }

    @Override
    public int getContainerId() {
        return R.id.init_xue_li_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.XUE_LI;
    }

    @Override
    public void onNext() {
        super.onNext();
        EventTracker.trackPageWithParam(getHost(), "edu_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.info(TAG, "showView");
        titleView.setText("你的最高学历？");
        subtitleView.setText("请填写真实的教育资料");
        subtitleView2.setText("");
        backgroundImage.setImageResource(R.drawable.init_bg_school);

        // The options are loaded only once; later showView calls keep the adapter's data and
        // selection.
        if (adapter.getItemCount() <= 0) {
            ProfileConfig config = stepViewModel.getProfileConfig().getValue();
            List<String> options = null;
            if (config != null && config.mAboutMeItems != null) {
                for (InputField item : config.mAboutMeItems) {
                    // The first matching field with non-empty options wins.
                    if (StringUtil.isEqual(item.mName, "学历") && CollectionUtils.isNotEmpty(item.mSingleValueOptions)) {
                        options = item.mSingleValueOptions;
                        break;
                    }
                }
            }

            if (!CollectionUtils.isNotEmpty(options)) {
                options = InitXueLiPresenter.educationOptions;
            }
            adapter.setData(options);

            // 选中之前的数据
            if (!TextUtils.isEmpty(stepViewModel.initData.education) && !options.contains(stepViewModel.initData.education)) {
                stepViewModel.initData.education = "";
            } else {
                adapter.setSelectedItem(stepViewModel.initData.education);
            }
        }

        updateNextButton();
        KeyboardUtil.hideKeyboard(fragment.requireActivity());
    }

    private void selectEducation(String education) {
        // nullToEmpty makes a null choice an empty string, which keeps next disabled.
        stepViewModel.initData.education = StringUtil.nullToEmpty(education);
        updateNextButton();
    }

    private void handleEducationSelected(View view, int position, String education) {
        selectEducation(education);
    }

    private void updateNextButton() {
        setNextEnabled(!TextUtils.isEmpty(stepViewModel.initData.education));
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        RecyclerView recyclerView = containerView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));
        // The list reuses the init_friend_desc_item row layout.
        adapter = new TextListAdapter<>(R.layout.init_friend_desc_item, R.id.tv);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new InitXueLiClickListener(this));
    }
}
