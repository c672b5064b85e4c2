/*
 * Loads nearby moments page by page into a RecyclerView with pull-to-refresh. setRootView builds
 * the list, adapter, comment helper and refresh layout, and the load callbacks reach refreshLayout
 * directly, so it must run before any load. Each first-page response replaces the list with a null
 * header placeholder plus the moments, and later pages are appended. onResume reloads at most once
 * every five minutes and otherwise only rebinds visible rows whose follow state changed. Chat
 * clicks and tab-reselect signals go through an activity-scoped RecommendProfileViewModel.
 */
package com.meldenex.social.ui.moment.tab;

import animation.NoChangeItemAnimator;

import android.Manifest;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.request.PageRequest;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.NearByResponse;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.base.ELoadingStatus;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.PermissionUtil;

import app.base.MomentBasicInfoStubs;
import app.base.MomentFullListener;
import app.base.MomentHelper;
import app.base2.BaseFragment;
import app.location.Locator;
import app.privacy.PreferenceUtil;
import app.viewmodel.RecommendProfileViewModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class NearByPresenter extends PageLoadPresenter<NearByResponse> implements
    MomentFullListener {

  public RecommendProfileViewModel viewModel;

  public NearByAdapter adapter;
  public RecyclerView recyclerView;
  public SwipeRefreshLayout refreshLayout;

  /**
   * Starts at 0, so the first onResume always reloads. It is only updated by the onResume reload,
   * not by pull-to-refresh.
   */
  public long lastRefreshTime;

  public DelayShowCommentHelper commentHelper;

  public NearByPresenter(@NonNull BaseFragment fragment) {
    super(fragment);
  }

  private void onRefresh() {
    refresh();
  }

  @Override
  public void loadPage(LoadMoreAdapter adapter, boolean isFirstLoad) {
    // Show the pull-to-refresh spinner when rows are already on screen or when mCurrentPage is 0.
    if (adapter.hasNonNullItem() || mCurrentPage == 0) {
      refreshLayout.setRefreshing(true);
    }
    super.loadPage(adapter, isFirstLoad);
  }

  @Override
  public RecyclerView findRecyclerView(View parent) {
    if (recyclerView == null) {
      recyclerView = parent.findViewById(R.id.recycler_view);
    }
    return recyclerView;
  }

  @Override
  public Call<NearByResponse> createCall(int page) {
    // Each page request asks for 10 items, using the page index from the base loader.
    return ApiClient.getNearByService().getNearByMoments(new PageRequest(page, 10));
  }

  @Override
  public void handleLoadError(Throwable t) {
    super.handleLoadError(t);

    refreshLayout.setRefreshing(false);
  }

  @Override
  public boolean needsLoadingDialog(int action) {
    // No dialog is shown for any action; the swipe spinner is the only progress indicator.
    return false;
  }

  @Override
  public NearByAdapter getAdapter() {
    return adapter;
  }

  @Override
  public void onFollowClick(int position, MomentBasicInfoData basicInfo) {
    MomentHelper.toggleMomentFollow(getFragment(), position, basicInfo,
        () -> updateFollowAt(position));
  }

  /**
   * The "update_follow" payload lets the holder do a partial rebind. The visible rows are then
   * rechecked, since other rows may show the same user.
   */
  public final void updateFollowAt(int position) {
    adapter.notifyItemChanged(position, "update_follow");

    updateVisibleFollowStatus();
  }

  @Override
  public void onImageClick(int momentPos, MomentData moment, String heicUrl, int index) {

  }

  @Override
  public void handleLoadResponse(@NonNull NearByResponse response, int action) {
    // When action is 1, the list is rebuilt from scratch. It always starts with one null entry for
    // the header, even when the response has no data, so resolveItemType sees a non-empty list.
    if (action == 1) {
      final List<MomentData> dataList = new ArrayList<>();
      // placeholder item for the city header
      dataList.add(null);
      if (response.getData() != null && response.getData().mMomentList != null) {
        dataList.addAll(response.getData().mMomentList);
      }
      if (response.getData() != null) {
        adapter.setCity(response.getData().mCity);
      }
      if (response.getData() != null && !CollectionUtils.isEmpty(response.getData().mMomentList)) {
        adapter.notifyItemChanged(0);
      }
      adapter.setData(dataList);
    } else if (response.getData() != null) {
      // Later pages are appended without a header; a response with null data appends nothing.
      adapter.appendItems(response.getData().mMomentList);
    }

    refreshLayout.setRefreshing(false);

    // Asked on every response, after the rows are in the adapter.
    commentHelper.requestShow();
  }

  @Override
  public void onLoadStart() {
    MomentBasicInfoStubs.onResume(this);
  }

  @Override
  public void onLoadEnd() {
    MomentBasicInfoStubs.onLoadStart(this);
  }

  @Override
  public boolean hasNoMoreData(@NonNull NearByResponse resp) {
    // Null data counts as the end of the list, as does a false hasMore flag.
    return resp.getData() == null || !resp.getData().hasMore;
  }

  @Override
  public void onLoadSuccess(LoadMoreAdapter adapter, int action,
      @NonNull NearByResponse response) {
    super.onLoadSuccess(adapter, action, response);

    // Cleared here as well as in handleLoadResponse, so the spinner stops on any successful load
    // path.
    refreshLayout.setRefreshing(false);

    if (response.getData() == null) {//无数据 不管是第几页直接显示已到底
      adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.NO_MORE_DATA);
    } else {
      // Data that is present but holds an empty moment list also ends paging, even if hasMore is
      // true.
      if (CollectionUtils.isEmpty(response.getData().mMomentList)) {
        adapter.setLoadingStatus(mLoadingStatus = ELoadingStatus.NO_MORE_DATA);
      }
    }
  }

  @Override
  public void onChatClick(int position, MomentBasicInfoData basicInfo) {
    // Only full MomentData items are posted. Other basic-info types are ignored, and postValue may
    // be called from any thread.
    if (basicInfo instanceof MomentData) {
      viewModel.momentDataList.postValue((MomentData) basicInfo);
    }
  }

  @Override
  public void onItemUpdated(int position, MomentBasicInfoData basicInfo) {
    MomentBasicInfoStubs.onBasicInfoHidden(this, position, basicInfo);
  }

  @Override
  public boolean isChatEnabled() {
    // A LiveData that has not been set yet yields null, which counts as disabled.
    return Boolean.TRUE.equals(viewModel.enabledLiveData.getValue());
  }

  @Override
  public void onCreate() {
    super.onCreate();
    viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    // ViewModelProvider on the same activity and class returns the same instance as viewModel.
    final RecommendProfileViewModel profileViewModel = new ViewModelProvider(
        fragment.requireActivity())
        .get(RecommendProfileViewModel.class);
    profileViewModel.getUnreadCountLiveData()
        .observe(fragment, type -> {
          // scroll back to the top and reload when this tab is selected again
          if (type.intValue() == 2 && fragment.isResumed()) {
            recyclerView.scrollToPosition(0);
            // The load in flight is cancelled first, so its response cannot be applied over the
            // fresh first page.
            cancelLoad();
            refresh();
          }
        });
  }

  @Override
  public void onResume() {
    super.onResume();

    if (PreferenceUtil.isAllowLocate() && PermissionUtil.hasPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
      // Starts a location update only when both the preference and both location permissions allow
      // it. The null listener means no callback is run with the result.
      Locator.getInstance()
          .requestLocation(getHost(), true, R.string.social_request_permission_for_recommend, null);
    }

    // The threshold is 5 * 60 * 1000 = 300000 ms. A resume 2 minutes after the last reload gives
    // 120000, which is not above the threshold, so only the follow states are rechecked.
    if (System.currentTimeMillis() - lastRefreshTime > 5 * 60 * 1000) {
      refresh();

      lastRefreshTime = System.currentTimeMillis();
    } else {
      updateVisibleFollowStatus();
    }
  }

  @Override
  public void onReset() {
    MomentBasicInfoStubs.onPause(this);
  }

  /**
   * Only completely visible rows are checked. The loop also stops at the adapter's item count, and
   * the null header placeholder is skipped.
   */
  private void updateVisibleFollowStatus() {
    if (recyclerView == null) {
      return;
    }

    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return;
    }

    int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
    int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
    while (firstVisibleItemPosition < adapter.getItems().size() && firstVisibleItemPosition
        <= lastVisibleItemPosition) {
      MomentBasicInfoData momentData = adapter.getItem(firstVisibleItemPosition);
      if (momentData != null) {
        // A row is rebound only when the followed state stored on the item differs from
        // getFollowStatus; the payload avoids a full rebind.
        if (momentData.mUsdFollowStatus != momentData.getFollowStatus()) {
          adapter.notifyItemChanged(firstVisibleItemPosition,
              "update_follow");
        }
      }

      ++firstVisibleItemPosition;
    }
  }

  @Override
  public void setRootView(View rootView) {
    super.setRootView(rootView);

    recyclerView = rootView.findViewById(R.id.recycler_view);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
    recyclerView.setLayoutManager(layoutManager);
    // Changes are not animated, which keeps partial "update_follow" rebinds from flashing.
    recyclerView.setItemAnimator(new NoChangeItemAnimator());
    // The presenter acts as both the page loader and the action listener of the adapter.
    adapter = new NearByAdapter(this, this);
    recyclerView.setAdapter(adapter);

    // Needs the adapter set on the RecyclerView first, and is tied to the fragment's lifecycle.
    commentHelper = new DelayShowCommentHelper(recyclerView, adapter, fragment).bindToLifecycle();

    refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
    refreshLayout.setOnRefreshListener(this::onRefresh);
  }
}
