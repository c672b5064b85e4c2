/*
 * Drives a paged feed of new moments. The PageLoadPresenter base asks createCall for each page
 * number and then hands the result to handleLoadResponse or handleLoadError. Page 1 replaces the
 * adapter's rows and later pages append to them, while the swipe-refresh spinner is turned on in
 * loadPage and off when a load finishes. The class is also the adapter's MomentFullListener: chat
 * clicks go to a view model scoped to the activity, and follow toggles re-bind a single row.
 * onCreate must set the view model and setRootView must wire the views before any load or click
 * callback runs.
 */
package com.meldenex.social.ui.moment.newmoment;

import animation.NoChangeItemAnimator;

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
import com.meldenex.social.net.model.response.NewMomentListResponse;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.ui.moment.tab.DelayShowCommentHelper;
import com.meldenex.social.util.NetErrorUtil;

import app.base.MomentBasicInfoStubs;
import app.base.MomentFullListener;
import app.base.MomentHelper;
import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

import moment.MomentAdapter;

import java.util.ArrayList;

import retrofit2.Call;

public class NewMomentPresenter extends PageLoadPresenter<NewMomentListResponse> implements MomentFullListener {
   public NewMomentPresenter(@NonNull BaseFragment fragment) {
      super(fragment);
   }

   @Override
   public boolean needsLoadingDialog(int page) {
      // No page shows a blocking loading dialog; the swipe-refresh spinner is the only load
      // indicator.
      return false;
   }

   /**
    * Final and created with the presenter, so getAdapter returns the same instance before and
    * after setRootView attaches it to the list.
    */
   public final MomentAdapter adapter = new MomentAdapter(this, this);
   public SwipeRefreshLayout refreshLayout;
   public RecyclerView recyclerView;
   public long lastLoadTime;
   public DelayShowCommentHelper commentHelper;
   public RecommendProfileViewModel viewModel;

   @Override
   public MomentAdapter getAdapter() {
      return this.adapter;
   }

   @Override
   public RecyclerView findRecyclerView(View rootView) {
      // Looked up lazily in case the base class asks for the list before setRootView, which
      // assigns it unconditionally.
      if (this.recyclerView == null) {
         this.recyclerView = rootView.findViewById(R.id.recycler_view);
      }
      return this.recyclerView;
   }

   @Override
   public boolean hasNoMoreData(@NonNull NewMomentListResponse it2) {
      // Paging stops when the data list is missing or the server's hasMore flag is false. Only
      // non-null data together with hasMore true allows another page.
      return it2.getData() == null || !it2.hasMore;
   }

   @Override
   public Call<NewMomentListResponse> createCall(int newPage) {
      // Each request asks for 10 items, with the page number passed through unchanged.
      return ApiClient.getMomentService().getNewMomentList(new PageRequest(newPage, 10));
   }

   @Override
   public void handleLoadResponse(NewMomentListResponse it2, int pageBeforeLoading) {
      this.refreshLayout.setRefreshing(false);
      // A load that started from page 1 counts as a refresh: null data clears the list to empty.
      // For later pages, null data leaves the existing rows untouched.
      if (pageBeforeLoading == 1) {
         if (it2.getData() != null) {
            this.adapter.setData(it2.getData());
         } else {
            this.adapter.setData(new ArrayList<>());
         }
      } else if (it2.getData() != null) {
         this.adapter.appendItems(it2.getData());
      }
      this.refreshLayout.setRefreshing(false);
      // Asked after the rows are set, so the comment helper sees the new items.
      this.commentHelper.requestShow();
   }

   @Override
   public void loadPage(LoadMoreAdapter loadMoreAdapter, boolean refresh) {
      // The spinner shows when rows are already listed or on the very first load (mCurrentPage 0),
      // but not for an empty list after that.
      if (loadMoreAdapter.hasNonNullItem() || this.mCurrentPage == 0) {
         this.refreshLayout.setRefreshing(true);
      }
      super.loadPage(loadMoreAdapter, refresh);
   }

   @Override
   public boolean isChatEnabled() {
      // A view model value that is null, meaning none posted yet, counts as chat disabled.
      return Boolean.TRUE.equals(this.viewModel.enabledLiveData.getValue());
   }

   @Override
   public void onResume() {
      super.onResume();
      // Re-checks follow state once the base resume work is done, because follow status may have
      // changed on other screens.
      refreshFollowStatus();
   }

   @Override
   public void setRootView(View rootView) {
      super.setRootView(rootView);
      this.recyclerView = rootView.findViewById(R.id.recycler_view);
      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHost());
      this.recyclerView.setLayoutManager(linearLayoutManager);
      this.recyclerView.setItemAnimator(new NoChangeItemAnimator());
      this.recyclerView.setAdapter(this.adapter);
      // handleLoadResponse and handleLoadError use commentHelper and refreshLayout, so this method must
      // run before any load completes.
      this.commentHelper = new DelayShowCommentHelper(this.recyclerView, this.adapter, this.fragment).bindToLifecycle();
      View it = rootView.findViewById(R.id.swipe_refresh_layout);
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) it;
      this.refreshLayout = swipeRefreshLayout;
      // Pull-to-refresh runs the base class's refresh, which comes back through loadPage.
      refreshLayout.setOnRefreshListener(this::refresh);
   }

   @Override
   public void onChatClick(int pos, MomentBasicInfoData momentBasicInfoData) {
      if (momentBasicInfoData instanceof MomentData) {
         // Only MomentData items are posted; other MomentBasicInfoData types are ignored.
         // postValue delivers the item to observers on the main thread.
         this.viewModel.momentDataList.postValue((MomentData) momentBasicInfoData);
      }
   }

   @Override
   public void onFollowClick(int position, MomentBasicInfoData item) {
      // Once the toggle completes, only that row is re-bound, with the "update_follow" payload.
      MomentHelper.toggleMomentFollow(getFragment(), position, item, () -> refreshFollowItem(position));
   }
   @Override
   public void onReset() {
      MomentBasicInfoStubs.onPause(this);
   }
   @Override
   public void onItemUpdated(int i, MomentBasicInfoData old) {
      MomentBasicInfoStubs.onBasicInfoHidden(this, i, old);
   }
   @Override
   public void onImageClick(int imagePosition, MomentData item, String imageUrl, int momentPosition) {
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
   public void handleLoadError(Throwable e) {
      super.handleLoadError(e);
      this.refreshLayout.setRefreshing(false);
      // If the failure leaves the list empty, the host activity is closed and a failure message is
      // shown. If rows are already on screen, they stay and only the spinner stops.
      if (this.adapter.getItemCount() == 0) {
         this.fragment.finishHostActivity();
         NetErrorUtil.showErrorRes(e, R.string.social_load_data_failed);
      }
   }

   @Override
   public void onCreate() {
      super.onCreate();
      // Scoped to the host activity, so the view model is shared with its other fragments. It must
      // be set before isChatEnabled or onChatClick run.
      this.viewModel = new ViewModelProvider(this.fragment.requireActivity()).get(RecommendProfileViewModel.class);
   }

   // Refreshes visible items whose follow status changed while the page was not shown
   private void refreshFollowStatus() {
      if (this.recyclerView == null) {
         return;
      }
      LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
      if (linearLayoutManager == null) {
         return;
      }
      // Only completely visible rows are checked; partly visible rows at the edges are skipped.
      int findFirstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
      int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
      // The loop is also bounded by the item count, so a stale visible range cannot index past the
      // list.
      while (findFirstCompletelyVisibleItemPosition < this.adapter.getItems().size() && findFirstCompletelyVisibleItemPosition <= findLastCompletelyVisibleItemPosition) {
         MomentData item = (MomentData) this.adapter.getItem(findFirstCompletelyVisibleItemPosition);
         // A row is re-bound only when its mUsdFollowStatus differs from getFollowStatus. For
         // example, with rows 3 to 6 fully visible and only row 4 differing, only row 4 is
         // notified.
         if (item != null && item.mUsdFollowStatus != item.getFollowStatus()) {
            this.adapter.notifyItemChanged(findFirstCompletelyVisibleItemPosition, "update_follow");
         }
         findFirstCompletelyVisibleItemPosition++;
      }
   }

   private void refreshFollowItem(int i) {
      this.adapter.notifyItemChanged(i, "update_follow");
   }
}
