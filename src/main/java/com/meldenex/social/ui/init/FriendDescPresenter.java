/*
 * Shows the friendship-goal step of the init flow as a single-choice list and keeps the chosen
 * text in the shared view model's init data. setRootView must run before showView, because it
 * creates the adapter that showView fills. The option list is loaded only while the adapter is
 * still empty. Picking an item goes through dispatchItemClick to saveSelection, which writes
 * initData.friendDesc and then re-evaluates the Next button.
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
import java.util.Objects;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.base2.TextListAdapter;

public class FriendDescPresenter extends InitPresenter {

    public static final String TAG = "FriendDescPresenter";

    // Fallback options when the profile config has none
    public static final List<String> DESC_OPTIONS = Arrays.asList("脱单", "认识新朋友", "脱单/认识新朋友");

    public FriendDescPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepController) {
        super(fragment, stepController);
    }

    /**
     * Created in setRootView and null until then.
     */
    public TextListAdapter<String> adapter;

    @Override
    public void showView() {
        Log.verbose(TAG, "showView");
        titleView.setText("你希望？");
        subtitleView.setText("为你推荐目标一致的朋友");
        subtitleView2.setText("");

        backgroundImage.setImageResource(R.drawable.init_bg_friend);
        // Runs only while the adapter is empty, so after options are set, later calls to showView
        // keep the existing list and selection.
        if (adapter.getItemCount() <= 0) {
            // Throws NullPointerException if the profile config has no value yet.
            ProfileConfig config = Objects.requireNonNull(stepViewModel.getProfileConfig().getValue());
            List<String> options = null;
            if (config.mAboutMeItems != null) {
                // There is no break, so if several fields are named 交友目标 the last one's options
                // are used.
                for (InputField field : config.mAboutMeItems) {
                    if (StringUtil.isEqual("交友目标", field.mName)) {
                        options = field.mSingleValueOptions;
                    }
                }
            }
            // Also covers a matching field whose option list is empty.
            if (!CollectionUtils.isNotEmpty(options)) {
                options = DESC_OPTIONS;
            }
            adapter.setData(options);
            // A saved goal that is not among the options is cleared rather than shown; otherwise
            // it is preselected, including the empty value.
            if (!TextUtils.isEmpty(stepViewModel.initData.friendDesc) && !options.contains(stepViewModel.initData.friendDesc)) {
                stepViewModel.initData.friendDesc = "";
            } else {
                adapter.setSelectedItem(stepViewModel.initData.friendDesc);
            }
        }
        updateNextButton();
    }

    public static void dispatchItemClick(FriendDescPresenter presenter, View view, int pos, String item) {
        presenter.onItemSelected(view, pos, item);
    }

    public final void onItemSelected(View view, int pos, String item) {
        saveSelection(item);
    }

    public final void saveSelection(String desc) {
        stepViewModel.initData.friendDesc = StringUtil.nullToEmpty(desc);
        updateNextButton();
    }

    public final void updateNextButton() {
        // Next is enabled only when InitData.hasFriendDesc reports a goal.
        setNextEnabled(stepViewModel.initData.hasFriendDesc());
    }

    @Override
    public int getContainerId() {
        return R.id.init_friend_desc_group;
    }

    @NonNull
    @Override
    public EInitStep getStep() {
        return EInitStep.FRIEND;
    }

    @Override
    public void setRootView(@NonNull View group) {
        super.setRootView(group);
        RecyclerView recyclerView = containerView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHost()));
        // Each row uses one text item layout with the text view R.id.tv, and clicks go to
        // FriendDescItemListener.
        recyclerView.setAdapter(adapter = new TextListAdapter<>(R.layout.init_friend_desc_item, R.id.tv));
        adapter.setItemListener(new FriendDescItemListener(this));
    }

    @Override
    public void onNext() {
        super.onNext();
        // Tracked after super.onNext has run.
        EventTracker.trackPageWithParam(getHost(), "friendship_goal_next_click", "user_id", CurrentUser.getUserId());
    }
}
