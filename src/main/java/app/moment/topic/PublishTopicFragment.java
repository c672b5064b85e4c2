/*
 * Fragment for composing a moment that collects up to three topic names from three sources: a
 * horizontal strip of server topics that toggle on tap, a vertical suggestion panel loaded on
 * demand, and AddTopicActivity, which returns a typed topic. All sources write into
 * selectedTopics. updateTopicViews then pushes that list into an activity-scoped view model,
 * rebuilds the removable chips and refreshes the strip. The view model observer copies outside
 * changes back in. The suggestion panel and the top scroll view trade layout rules: showing the
 * panel anchors the scroll view above it, and hidePanel pins it to the parent top again. The panel
 * also hides when the soft keyboard covers more than a third of the screen.
 */
package app.moment.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.TopicResponse;
import com.meldenex.social.ui.moment.publish.AddTopicActivity;
import com.meldenex.social.ui.moment.publish.presenter.MomentPublishContentPresenter;
import com.meldenex.social.ui.moment.publish.presenter.MomentPublishDraftPresenter;
import com.meldenex.social.ui.moment.publish.presenter.MomentPublishImagePresenter;
import com.meldenex.social.ui.moment.publish.presenter.MomentPublishPresenter;
import com.meldenex.social.ui.moment.publish.presenter.MomentVisibilityPresenter;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.FlowLayoutUtil;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import animation.NoChangeItemAnimator;
import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import momentpublish.MomentPublishViewModel;

import retrofit2.Call;

public class PublishTopicFragment extends BaseFragment {
    public ScrollView topScroll;
    public RecyclerView topicRecycler;
    public View suggestionPanel;
    public RecyclerView suggestionRecycler;
    public SuggestionAdapter suggestionAdapter;
    public TopicSelectAdapter selectedAdapter;
    public MomentPublishViewModel topicViewModel;
    public LinearLayout topicGroup;
    /**
     * The same list instance is handed to TopicSelectAdapter, which reads it when binding rows, so
     * it must be changed in place and never reassigned.
     */
    public List<String> selectedTopics = new ArrayList<>();

    private void onCloseClick(View view) {
        hidePanel();
    }

    /**
     * Observer for view-model topic changes. It returns early when the incoming list already
     * matches, because updateTopicViews posts the selection back to the view model and setValue
     * notifies active observers synchronously. A null value empties the selection.
     */
    private void onTopicsChanged(List topics) {
        if (!CollectionUtils.isEqual(topics, this.selectedTopics)) {
            this.selectedTopics.clear();
            if (topics != null) {
                this.selectedTopics.addAll(topics);
            }
            this.updateTopicViews();
        }
    }

    // Hides the suggestion panel once the soft keyboard takes more than a third of the screen
    public final void onKeyboardChanged(EditText editText) {
        Rect r = new Rect();
        editText.getWindowVisibleDisplayFrame(r);

        int screenHeight = editText.getRootView().getHeight();
        // For example, a 2400 px root with a 1500 px visible frame gives keypadHeight 900, which
        // exceeds 800 (2400 / 3), so the panel hides.
        int keypadHeight = screenHeight - (r.bottom - r.top);

        if (keypadHeight > screenHeight / 3) {
            hidePanel();
        }
    }

    /**
     * Static entry used by TopicClickListener to route suggestion-panel taps into
     * onTopicItemClick.
     */
    public static void handleTopicClickStatic(PublishTopicFragment fragment, View view, int position, MomentData.Topic data) {
        fragment.onTopicItemClick(view, position, data);
    }

    /**
     * Handles a tap in the suggestion panel. The limit check runs first, so with three topics
     * selected even the last row only shows the limit toast. Otherwise the last row opens
     * AddTopicActivity, and any other row adds its name unless it is already selected.
     */
    public final void onTopicItemClick(View view, int position, MomentData.Topic data) {
        if (selectedTopics.size() >= 3) {
            ToastUtil2.show("最多可选择3个话题");
            return;
        }

        // The last suggestion row is the custom entry that loadTopics appends, so it is found by
        // comparing with getItemCount() - 1 rather than by its data.
        if (position == suggestionAdapter.getItemCount() - 1) {
            openAddTopic();
            return;
        }

        if (data == null) return;

        for (String selectTopic : selectedTopics) {
            if (StringUtil.isEqual(data.mTopicName, selectTopic)) {
                ToastUtil2.show("话题已存在");
                return;
            }
        }

        selectedTopics.add(data.mTopicName);
        updateTopicViews();
    }

    /**
     * Acts only when the panel is visible and overlaps the scroll view. Passing 0 to addRule
     * clears the parent-top rule, so the scroll view can sit above the panel group. The scroll to
     * the bottom keeps the latest content in view next to the panel.
     */
    public final void positionScrollAbovePanel() {
        if (suggestionPanel.getVisibility() == View.VISIBLE
                && ViewUtil.isOverlapping(topScroll, suggestionPanel)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topScroll.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ABOVE, R.id.topic_recycler_view2_group);
            topScroll.setLayoutParams(params);
            // Posted so fullScroll runs after this call returns and the new layout params have
            // been queued, rather than against the old layout.
            topScroll.post(new Runnable() {
                @Override
                public void run() {
                    topScroll.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }
    }

    /**
     * Visibility must be set first, because positionScrollAbovePanel does nothing unless the panel
     * is visible.
     */
    public final void showPanel() {
        suggestionPanel.setVisibility(View.VISIBLE);
        positionScrollAbovePanel();
    }

    /**
     * Fetches suggestions only while the adapter is empty, so later calls just show the list
     * already loaded. On success, a custom row is appended as the last item, which both
     * onTopicItemClick and SuggestionAdapter treat as the end entry. On error, the add-topic
     * screen opens instead of the panel.
     */
    public void loadTopics() {
        if (suggestionAdapter.getItemCount() == 0) {
            CallWithLoading<TopicResponse> call = new CallWithLoading<>(ApiClient.getInstance().fetchTopics(), getChildFragmentManager(), false);
            call.enqueue(getLifecycle(), new ResultCallback<TopicResponse>() {
                @Override
                public void onError(@NonNull Throwable t) {
                    openAddTopic();
                }

                @Override
                public void onSuccess(@NonNull TopicResponse response) {
                    List<MomentData.Topic> topics = new ArrayList<>();
                    if (response.getData() != null) {
                        topics.addAll(response.getData());
                    }

                    topics.add(new MomentData.Topic(0, "自定义标签"));
                    suggestionAdapter.setData(topics);
                    showPanel();
                }
            });
        } else {
            showPanel();
        }
    }

    /**
     * Publishes the selection to the view model, clears and refills the chip flow layout from
     * selectedTopics, then refreshes the strip so its selected states match. Every chip is rebuilt
     * on each change.
     */
    public final void updateTopicViews() {
        topicViewModel.getTopics().setValue(this.selectedTopics);
        ViewUtil.removeAllChildren(this.topicGroup);
        // Row width is the screen width less 40 dp; if 40 dp is 120 px, a 1080 px screen leaves
        // 960 px per line.
        int width = ViewUtil.getScreenWidth(SocialApp.getContext()) - ViewUtil.dpToPx(40);
        int hSpacing = ViewUtil.dpToPx(4);
        int verticalSpacing = 0;
        int paddingBottom = 100;
        FlowLayoutUtil.fillFlowLayout(this.topicGroup.getContext(), this.topicGroup,
                R.layout.topic_line, width, verticalSpacing, hSpacing, paddingBottom,
                this.selectedTopics.size(),
                new FlowLayoutUtil.ItemViewFactory() {
                    @Override
                    public View createItemView(LayoutInflater inflater, final int index) {
                        // Returns no view when the factory asks for an index past the current
                        // selection.
                        if (index >= PublishTopicFragment.this.selectedTopics.size()) {
                            return null;
                        }

                        ViewGroup containerView = (ViewGroup) inflater.inflate(R.layout.topic_item2, null, false);
                        final TextView tv = containerView.findViewById(R.id.tv);
                        tv.setText(PublishTopicFragment.this.selectedTopics.get(index));

                        View close = containerView.findViewById(R.id.close);
                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured index stays correct because every removal triggers
                                // updateTopicViews, which rebuilds all chips with fresh indices.
                                PublishTopicFragment.this.selectedTopics.remove(index);
                                updateTopicViews();
                            }
                        });

                        return containerView;
                    }
                }
        );

        this.selectedAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        // Five presenters built on this fragment, packed through TopicListFactory, which takes
        // exactly five arguments.
        return TopicListFactory.listOf(
                new MomentPublishContentPresenter(this),
                new MomentPublishImagePresenter(this),
                new MomentVisibilityPresenter(this),
                new MomentPublishPresenter(this),
                new MomentPublishDraftPresenter(this)
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, as the presenters that send the moment take it. The observer
        // receives changes while the fragment is at least started.
        this.topicViewModel = new ViewModelProvider(requireActivity()).get(MomentPublishViewModel.class);
        this.topicViewModel.getTopics().observe(this, (topics) -> {
            this.onTopicsChanged(topics);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.moment_publish_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleTv = view.findViewById(R.id.title_tv);
        titleTv.setText(R.string.social_publish_moment);

        this.topScroll = view.findViewById(R.id.top_group);

        this.topicRecycler = view.findViewById(R.id.topic_recycler_view);
        // The adapter receives selectedTopics itself, so notifyDataSetChanged in updateTopicViews
        // is enough to refresh highlights.
        this.selectedAdapter = new TopicSelectAdapter(selectedTopics);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.topicRecycler.setLayoutManager(manager);
        this.topicRecycler.setItemAnimator(new NoChangeItemAnimator());
        this.topicRecycler.setAdapter(selectedAdapter);
        this.selectedAdapter.setItemListener(new ItemListener() {
            @Override
            public boolean onItemLongClick(View view, int position, Object data) {
                return ItemListenerHelper.defaultLongClick(this, view, position, data);
            }

            @Override
            public void onItemClick(View view, int position, Object data) {
                handleItemClick(view, position,(MomentData.Topic) data);

            }

            // Position 0 is the header: it hides the keyboard and opens the suggestion panel 200
            // ms later. While the keyboard still covers more than a third of the screen,
            // onKeyboardChanged would hide the panel again. The last position is the custom entry
            // and opens AddTopicActivity when under the limit. Other rows toggle their topic, and
            // the limit applies only when adding.
            public void handleItemClick(View view, int position, MomentData.Topic data) {
                if (position == 0) {
                    KeyboardUtil.hideKeyboard(requireActivity());
                    topicRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadTopics();
                        }
                    }, 200);
                } else if (position == selectedAdapter.getItemCount() - 1) {
                    if (selectedTopics.size() >= 3) {
                        ToastUtil2.show("最多可选择3个话题");
                        return;
                    }
                    openAddTopic();
                } else {
                    if (selectedTopics.contains(data.mTopicName)) {
                        selectedTopics.remove(data.mTopicName);
                    } else {
                        if (selectedTopics.size() >= 3) {
                            ToastUtil2.show("最多可选择3个话题");
                            return;
                        }
                        selectedTopics.add(data.mTopicName);
                    }
                    updateTopicViews();
                }
            }
        });
        // The strip scrolls horizontally, so it is excluded from the activity's SwipeLayout; the
        // activity may have no swipe view, hence the null check.
        SwipeLayout sl = requireActivity().findViewById(R.id.swipe);
        if (sl != null) sl.addExcludedView(this.topicRecycler);
        this.topicGroup = view.findViewById(R.id.topic_group);

        // Placeholder list of a header row and a custom row, shown until the server list arrives.
        // Click handling relies on the header being first and the custom row last, and the success
        // handler keeps that order.
        List<MomentData.Topic> topics = new ArrayList<>();
        topics.add(new MomentData.Topic(0, "添加话题"));
        topics.add(new MomentData.Topic(0, "自定义"));
        selectedAdapter.setData(topics);

        Call<TopicResponse> call = ApiClient.getInstance().fetchTopicList();
        this.bindToStop(call);
        call.enqueue(new ResultCallback<TopicResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
            }

            @Override
            public void onSuccess(@NonNull TopicResponse response) {
                List<MomentData.Topic> topics = new ArrayList<>();
                topics.add(new MomentData.Topic(0, "添加话题"));
                if (response.getData() != null) {
                    topics.addAll(response.getData());
                }
                topics.add(new MomentData.Topic(0, "自定义"));
                selectedAdapter.setData(topics);
            }
        });

        // suggestion panel UI
        this.suggestionPanel = view.findViewById(R.id.topic_recycler_view2_group);
        View closeView = this.suggestionPanel.findViewById(R.id.close);
        closeView.setOnClickListener((_view) -> {
            this.onCloseClick(_view);
        });

        this.suggestionRecycler = view.findViewById(R.id.topic_recycler_view2);
        this.suggestionRecycler.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.suggestionAdapter = new SuggestionAdapter(this);
        this.suggestionRecycler.setAdapter(this.suggestionAdapter);
        this.suggestionAdapter.setItemListener(new TopicClickListener(this));

        final EditText editText = view.findViewById(R.id.input_edit_text);
        // Runs on every global layout pass, including keyboard show and hide, so the keyboard
        // height is rechecked each time.
        editText.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            this.onKeyboardChanged(editText);
        });
    }

    /**
     * Hides the panel and opens AddTopicActivity for a result. The TOPIC_CONTENT extra is added
     * only when it is non-blank, not already selected and the selection holds fewer than three
     * topics. Cancelled results and a null intent are ignored.
     */
    public void openAddTopic() {
        hidePanel();

        BaseActivity activity = (BaseActivity) requireActivity();
        Intent intent = new Intent(requireActivity(), AddTopicActivity.class);
        activity.startActivityForResultWithCallback(intent, new ActivityResultListener() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

                if (resultCode != Activity.RESULT_OK || data == null) return;

                String topic = data.getStringExtra("TOPIC_CONTENT");
                if (!StringUtil.isBlank(topic)) {
                    for (String selectTopic : selectedTopics) {
                        if (StringUtil.isEqual(topic, selectTopic)) {
                            ToastUtil2.show("话题已存在");
                            return;
                        }
                    }

                    if (selectedTopics.size() >= 3) {
                        ToastUtil2.show("最多可选择3个话题");
                        return;
                    }

                    selectedTopics.add(topic);
                    updateTopicViews();
                }
            }
        });
    }

    /**
     * Reverses positionScrollAbovePanel: it hides the panel, clears the ABOVE rule by passing 0
     * and pins the scroll view to the parent top.
     */
    public void hidePanel() {
        this.suggestionPanel.setVisibility(View.GONE);

        // make fixed on top
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.topScroll.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        this.topScroll.setLayoutParams(params);
    }
}
