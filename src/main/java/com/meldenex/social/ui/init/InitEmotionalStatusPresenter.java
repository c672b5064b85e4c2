/*
 * Runs the optional relationship-status step as a single-choice list whose choice is kept in
 * initData.remark. Options come from the profile config field named 感情状态, or fall back to
 * STATUS_OPTIONS. They are loaded only while the adapter, which setRootView creates, is empty.
 * Showing the step clears initData.hasNotice and skipping sets it, so the flag tells whether the
 * step was last left by skip.
 */
package com.meldenex.social.ui.init;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.base2.TextListAdapter;

public class InitEmotionalStatusPresenter extends InitPresenter {

    public static final String TAG = "InitEmotionalStatusPresenter";

    public static final List<String> STATUS_OPTIONS = Arrays.asList("单身", "恋爱中", "已婚", "离异", "丧偶");

    public InitEmotionalStatusPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepController) {
        super(fragment, stepController);
    }

    public TextListAdapter<String> adapter;

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");
        titleView.setText("你的感情状态？");
        subtitleView.setText("为你推荐目标一致的朋友");
        subtitleView2.setText("");

        backgroundImage.setImageResource(R.drawable.init_bg_friend);
        // Reset on every show so the flag reflects only the latest way out of this step; skip sets
        // it back to true.
        stepViewModel.initData.hasNotice = false;
        if (adapter.getItemCount() <= 0) {
            // A missing config is tolerated here and leads to the fallback options.
            ProfileConfig config = stepViewModel.getProfileConfig().getValue();
            List<String> options = null;
            if (config != null && config.mAboutMeItems != null) {
                for (InputField field : config.mAboutMeItems) {
                    // Only a field with a non-empty option list counts, and the first such field
                    // wins.
                    if (StringUtil.isEqual(field.mName, "感情状态") && CollectionUtils.isNotEmpty(field.mSingleValueOptions)) {
                        options = field.mSingleValueOptions;
                        break;
                    }
                }
            }
            if (!CollectionUtils.isNotEmpty(options)) {
                options = STATUS_OPTIONS;
            }
            adapter.setData(options);
            // A saved status that is not among the options is cleared; otherwise it is
            // preselected, including the empty value.
            if (!TextUtils.isEmpty(stepViewModel.initData.remark) && !options.contains(stepViewModel.initData.remark)) {
                stepViewModel.initData.remark = "";
            } else {
                adapter.setSelectedItem(stepViewModel.initData.remark);
            }
        }
        updateNextButton();
    }

    /**
     * Static entry point that forwards a list click to the private selection handler.
     */
    public static void dispatchItemClick(InitEmotionalStatusPresenter presenter, View view, int pos, String data) {
        presenter.onItemSelected(view, pos, data);
    }

    private void onItemSelected(View view, int pos, String data) {
        saveSelection(data);
    }

    private void saveSelection(String status) {
        stepViewModel.initData.remark = StringUtil.nullToEmpty(status);
        updateNextButton();
    }

    private void updateNextButton() {
        // Next requires a non-empty status; without one, skip is the way on.
        setNextEnabled(!TextUtils.isEmpty(stepViewModel.initData.remark));
    }

    @Override
    public int getContainerId() {
        return R.id.init_emotion_status_group;
    }

    @NonNull
    @Override
    public EInitStep getStep() {
        return EInitStep.EMOTION_STATUS;
    }

    @Override
    public boolean isSkippable() {
        return true;
    }

    @Override
    public void setRootView(@NonNull View group) {
        super.setRootView(group);
        RecyclerView recyclerView = containerView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));
        // Reuses the friendship-goal item layout, and clicks go to
        // InitEmotionalStatusClickListener.
        recyclerView.setAdapter(adapter = new TextListAdapter<>(R.layout.init_friend_desc_item, R.id.tv));
        adapter.setItemListener(new InitEmotionalStatusClickListener(this));
    }

    @Override
    public void onNext() {
        super.onNext();
        EventTracker.trackPageWithParam(getHost(), "love_status_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void skip() {
        EventTracker.trackPage(getHost(), "love_status_skip_click");
        // Set before super.skip so the flag is already true when the flow leaves this step.
        stepViewModel.initData.hasNotice = true;
        super.skip();
    }
}
