/*
 * Shows one topic's detail page: a header with title and background image, followed by the topic's
 * moments loaded ten per page into a MomentAdapter. setRootView takes the topic name from the
 * TOPIC_CONTENT extra, or failing that from the launch URI's topic parameter. If neither gives a
 * name it finishes the host activity; otherwise it sets up the views, seeds two null placeholder
 * rows and starts page 1. Page 1 replaces the data and sets the header, later pages append, and a
 * load error or a first page without data closes the activity. It also serves as the adapter's
 * MomentFullListener, passing follow, chat and item events to helpers and the shared view model.
 */
package com.meldenex.social.ui.moment;

import animation.NoChangeItemAnimator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.base.MomentBasicInfoStubs;
import app.base.MomentFullListener;
import app.base.MomentHelper;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.TopicPageRequest;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.TopicDetailResponse;
import com.meldenex.social.ui.moment.publish.MomentPublishActivity;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import moment2.MomentAdapter;
import moment2.TopicDividerDecoration;

public class TopicPresenter extends PageLoadPresenter<TopicDetailResponse> implements MomentFullListener {

    /**
     * The key sent with every page request and with publishing; it must be non-blank for the page
     * to stay open.
     */
    public String topicName;
    public ImageView backgroundView;

    public TextView titleView;

    public RecyclerView recyclerView;

    public View iconView;
    public MomentAdapter adapter;
    public RecommendProfileViewModel viewModel;

    public TopicPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void setRootView(final View root) {
        super.setRootView(root);
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
        // Defaults to an empty string, so a missing extra falls through to the blank check and the
        // URI fallback.
        topicName = ActivityExtras.getStringExtra(getHost(), "TOPIC_CONTENT", "");
        Intent intent;
        Uri uri;
        if (StringUtil.isBlank(topicName)) {
            Activity activity = getHost();
            if (activity != null) {
                intent = activity.getIntent();
                if (intent != null) {
                    uri = intent.getData();
                    if (uri != null) {
                        try {
                            // Uri.getQueryParameter throws for opaque, non-hierarchical URIs; the
                            // error is logged and the name stays blank, which closes the page
                            // below.
                            topicName = uri.getQueryParameter("topic");
                        } catch (Exception e) {
                            Log.errorWithCrashLog(TAG6, "parse scheme error.", e);
                        }
                    }
                }
            }
        }

        if (StringUtil.isBlank(topicName)) {
            // In this branch no views are set up and the adapter stays null, so tryLoadPage exits
            // early on later resumes.
            fragment.finishHostActivity();
        } else {
            // The title bar is pushed below the status bar and the root is padded above the
            // navigation bar.
            int statusHeight = ViewUtil.getStatusBarHeightOf(SocialApp.getInstance());
            ViewUtil.setMargins(root.findViewById(R.id.title_layout), 0, statusHeight, 0, 0);
            root.setPadding(0, 0, 0, SystemInfoUtil.getNavigationBarHeight(fragment.requireActivity()));
            iconView = root.findViewById(R.id.topicicon);
            recyclerView = root.findViewById(R.id.recycler_view);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHost());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setItemAnimator(new NoChangeItemAnimator());
            backgroundView = root.findViewById(R.id.background);
            titleView = root.findViewById(R.id.name);
            adapter = new MomentAdapter(this, this);
            recyclerView.addItemDecoration(new TopicDividerDecoration(1, adapter, 1001));
            recyclerView.setAdapter(adapter);
            MomentHelper.setupScrollListener(recyclerView, new MomentHelper.ScrollCallback() {
                @Override
                public void onScrollTopChanged(boolean isTop) {
                    adapter.setAtTop(isTop);
                }
            });
            // Two null rows hold positions 0 and 1 ahead of the moments, before any data arrives;
            // page 1 rebuilds the same two rows in front.
            List<MomentData> placeholder = new ArrayList<>();
            placeholder.add(null);
            placeholder.add(null);
            adapter.setData(placeholder);
            // Page 1 uses the default CallWithLoading path, with isShowLoadingDialog() returning
            // false.
            loadNextPage();
            ClickUtils.setDebouncedClickListener(root.findViewById(R.id.publish), v -> {
                onPublishClick(v);
            });
        }

    }

    private void onPublishClick(final View v) {
        BaseActivity activity = getHost();
        if (activity != null) {
            EventTracker.trackPageWithParam(getHost(), "post_moment_click", "topic_name", topicName);
            MomentPublishActivity.launchPublish(activity, topicName, (requestCode2, resultCode2, data) -> {
                onPublishResult(requestCode2, resultCode2, data);
            });
        }
    }

    public final void onPublishResult(int requestCode, int resultCode, Intent data) {
        // Other result codes are ignored; on OK the list reloads from page 1.
        if (resultCode == Activity.RESULT_OK) {
            Log.verbose(TAG6, "发布了新动态");
            refresh();
        }

    }

    @Override
    public RecyclerView findRecyclerView(View root) {
        if (recyclerView == null) {
            recyclerView = root.findViewById(R.id.recycler_view);
        }

        return recyclerView;
    }

    @Override
    public Call<TopicDetailResponse> createCall(int page) {
        return ApiClient.getMomentService().getTopicDetail(new TopicPageRequest(page, 10, topicName));
    }

    @Override
    public void handleLoadError(Throwable err) {
        // A failure on any page, not only the first, closes the activity and shows the failure
        // message.
        super.handleLoadError(err);
        getFragment().finishHostActivity();
        NetErrorUtil.showErrorRes(err, R.string.social_load_data_failed);
    }

    @Override
    public MomentAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void handleLoadResponse(TopicDetailResponse data, int nextPage) {
        // Missing data closes the page only on page 1; later pages just show a toast.
        // hasNoMoreData then returns true, so paging stops.
        if (data.getData() == null) {
            if (nextPage == 1) {
                getFragment().finishHostActivity();
            }

            ToastUtil2.show(R.string.social_load_data_failed);
        } else {
            iconView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (nextPage == 1) {
                // The topic payload is stored on the adapter, and the title and background are
                // set, only from the first page.
                adapter.topicData = data.getData();
                if (data.getData() != null) {
                    titleView.setText(data.getData().mTopicName);
                    Glide.with(backgroundView).load(data.getData().topicBackgroundImg).into(backgroundView);
                }

                List<MomentData> placeholder = new ArrayList<>();
                placeholder.add(null);
                placeholder.add(null);
                if (data.getData() != null && CollectionUtils.isNotEmpty(data.getData().list)) {
                    placeholder.addAll(data.getData().list);
                } else if (!adapter.getItems().isEmpty()) {
                    adapter.notifyItemChanged(0);
                }

                adapter.setData(placeholder);
            } else if (data.getData() != null) {
                adapter.appendItems(data.getData().list);
            }
        }
    }

    @Override
    public void onFollowClick(final int adapterPosition, final MomentBasicInfoData momentBasicInfoData) {
        // After the follow state toggles, only that row is rebound, using the "update_follow"
        // payload so the adapter can do a partial update.
        MomentHelper.toggleMomentFollow(getFragment(), adapterPosition, momentBasicInfoData, () -> {
            updateFollowState(adapterPosition);
        });
    }

    public final void updateFollowState(final int adapterPosition) {
        adapter.notifyItemChanged(adapterPosition, "update_follow");
    }

    @Override
    public boolean hasNoMoreData(@NonNull TopicDetailResponse response) {
        return response == null || response.getData() == null || !CollectionUtils.isNotEmpty(response.getData().list);
    }

    @Override
    public void onLoadStart() {
        MomentBasicInfoStubs.onLoadStart(this);
    }

    @Override
    public void onLoadEnd() {
        MomentBasicInfoStubs.onLoadStart(this);
    }

    @Override
    public void onReset() {
        MomentBasicInfoStubs.onPause(this);
    }

    @Override
    public void onChatClick(final int adapterPosition, final MomentBasicInfoData momentBasicInfoData) {
        MomentData momentData;
        if (momentBasicInfoData instanceof MomentData) {
            momentData = (MomentData) momentBasicInfoData;
            // postValue can be called from any thread; observers get the value later on the main
            // thread, and several posts made before dispatch deliver only the last one.
            viewModel.momentDataList.postValue(momentData);
        }

    }

    @Override
    public void onItemUpdated(final int adapterPosition, final MomentBasicInfoData momentBasicInfoData) {
        MomentBasicInfoStubs.onBasicInfoHidden(this, adapterPosition, momentBasicInfoData);
    }

    @Override
    public boolean isChatEnabled() {
        // An unset (null) value counts as chat disabled.
        return Boolean.TRUE.equals(viewModel.enabledLiveData.getValue());
    }

    @Override
    public void onImageClick(final int adapterPosition, final MomentData momentData, final String imageRawUrl, final int indexInMoment) {
    }

    /**
     * Adds topOffset pixels above adapter position 0 only. For example, with 40 the first row
     * starts 40 px lower and every other row gets no offset.
     */
    public static class TopicItemDecoration extends RecyclerView.ItemDecoration {
        public final int topOffset;

        public TopicItemDecoration(final int topOffset) {
            this.topOffset = topOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = this.topOffset;
            }

        }
    }
}
