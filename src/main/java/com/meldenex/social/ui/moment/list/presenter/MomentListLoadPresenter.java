/*
 * Pages through one user's moments into a RecyclerView. onCreate takes the target from the host's
 * USER_INFO or USER_ID extras; the self-page variant replaces them with the current user.
 * setRootView shows a loading state. It binds at once when a profile is present; otherwise it
 * fetches the profile first (the current user's through ProfileLoadHelper, anyone else's through
 * the API) and then binds and loads page one. Row 0 of the adapter is always a null header slot,
 * and moments follow it. Binding publishes the profile to the fragment's MomentViewModel and the
 * activity's RecommendProfileViewModel.
 */
package com.meldenex.social.ui.moment.list.presenter;

import animation.NoChangeItemAnimator;

import adapters.MomentBaseAdapter;

import adapter.MomentHeaderAdapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.MomentBasicInfoHelper;
import app.base.MomentBasicInfoStubs;
import app.base.MomentFullListener;
import app.base2.BaseFragment;
import app.moment.MomentViewModel;
import app.viewmodel.RecommendProfileViewModel;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.MomentBasicInfoData;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.MomentListResponse;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.album.ImagesPreviewActivity;
import com.meldenex.social.ui.moment.LoadMoreAdapter;
import com.meldenex.social.ui.moment.PageLoadPresenter;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 用户动态列表
 */
public class MomentListLoadPresenter extends PageLoadPresenter<MomentListResponse> implements MomentFullListener {
    /**
     * This is found lazily by findRecyclerView, and setRootView sets it as well.
     */
    public RecyclerView recyclerView;

    /**
     * This is fragment-scoped, so presenters built on the same fragment share this instance and
     * its user LiveData.
     */
    public MomentViewModel viewModel;
    public MomentBaseAdapter adapter;

    /**
     * This stays null until a profile is known. loadNextPage does nothing while it is null.
     */
    public UserProfile userInfo;
    /**
     * A value of 0 means no id is known.
     */
    public long userId;

    public MomentListLoadPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    /* ========== 页面第一次加载 ========= */
    private void loadUserInfo(long uid) {
        // Without an attached activity no request is made, and the loading state stays up.
        if (fragment.getActivity() == null) {
            return;
        }

        if (CurrentUser.isCurrentUser(uid)) {
            ProfileLoadHelper.getInstance().loadSilent(false, true, fragment.getLifecycle(), new DataLoadHelper.LoadCallback<UserProfile>() {
                @Override
                public void onCancel() {
                    LoadCallbackUtils.attach(this);
                }

                @Override
                public void onFailure(@NonNull Throwable e) {
                    NetErrorUtil.showErrorRes(e, R.string.social_load_data_failed);
                    // On failure the host activity closes, so no partly built list is left on
                    // screen.
                    fragment.finishHostActivity();
                }

                @Override
                public void onSuccess(@NonNull UserProfile user, boolean isCache) {
                    if (MomentListLoadPresenter.this.adapter == null) {
                        userInfo = user;
                        bindAdapter();
                        loadNextPage();
                    }
                }
            });
        } else {
            Call<ProfileUserResponse> call = ApiClient.getUserService().getUserProfile(new UserPageRequest2(uid));
            new CallWithLoading<>(call, null)
                    .enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
                        @Override
                        public void onError(@NonNull Throwable error) {
                            NetErrorUtil.showErrorRes(error, R.string.social_load_data_failed);
                            fragment.finishHostActivity();
                        }

                        @Override
                        public void onSuccess(@NonNull ProfileUserResponse response) {
                            // As with the current-user path, only the first success binds the
                            // adapter.
                            if (MomentListLoadPresenter.this.adapter == null) {
                                userInfo = response.getData();
                                bindAdapter();
                                loadNextPage();
                            }
                        }
                    });
        }
    }

    @NonNull
    @Override
    public LoadMoreAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView findRecyclerView(View v) {
        // This is only looked up when no earlier lookup or setRootView has set it.
        if (recyclerView == null) {
            recyclerView = v.findViewById(R.id.recycler_view);
        }
        return recyclerView;
    }

    @Override
    public Call<MomentListResponse> createCall(int start) {
        // Each page asks for 10 moments for userId. When a profile came in the extras, setRootView
        // first replaces userId with the profile's id.
        return ApiClient.getMomentService().getUserMoments(new UserPageRequest(userId, start, 10));
    }

    @Override
    public boolean needsLoadingDialog(int start) {
        // Page loads show no dialog. The loading shown in setRootView covers the first load.
        return false;
    }

    /* =========  页面分页加载 ========= */
    @Override
    public void loadNextPage() {
        if (userInfo == null) {
            return;
        }

        super.loadNextPage();
    }

    @Override
    public void handleLoadResponse(MomentListResponse response, int start) {
        // Every response closes the loading state, including an empty first page.
        dismissLoading();

        if (response.getData() != null && CollectionUtils.isNotEmpty(response.getData().mMomentList)) {
            // A start of 1 rebuilds the list with null at index 0 to keep the header row. For
            // example, 3 moments give a list of 4 items. An empty response leaves the adapter as
            // it is.
            if (start == 1) {
                ArrayList<MomentData> list = new ArrayList<>();
                list.add(null);
                list.addAll(response.getData().mMomentList);
                adapter.setData(list);
            } else {
                adapter.appendItems(response.getData().mMomentList);
            }
        }
    }

    @Override
    public boolean hasNoMoreData(@NonNull MomentListResponse response) {
        // Paging stops only on a null or empty list. A short page, for example 4 of 10, does not
        // stop it.
        return response == null
                || response.getData() == null
                || !CollectionUtils.isNotEmpty(response.getData().mMomentList);
    }

    /* ========== 其他行为 ========= */

    public void bindAdapter() {
        // postValue delivers the profile later on the main thread, for example to the title
        // presenter's observer.
        viewModel.getUserLiveData().postValue(userInfo);
        ViewModelProvider viewModelProvider = new ViewModelProvider(fragment.requireActivity());
        // This view model is activity-scoped, so other fragments of the host activity see the same
        // profile.
        RecommendProfileViewModel viewModel = viewModelProvider.get(RecommendProfileViewModel.class);
        viewModel.getProfileLiveData().postValue(userInfo);

        if (adapter == null) {
            // The header adapter is chosen only when userId belongs to the current user. Binding
            // again later does not swap the adapter.
            adapter = CurrentUser.isCurrentUser(userId) ?new MomentHeaderAdapter(this, this, userInfo) : new MomentBaseAdapter(this, this, userInfo);

            // 更新动态
            ArrayList<MomentData> list = new ArrayList<>();
            // A lone null row acts as the header placeholder until the first page arrives.
            list.add(null);
            adapter.setData(list);

            recyclerView.setAdapter(adapter);
        }
    }

    public boolean isSelfPage() {
        // This returns false here. The self-list subclass returns true, which makes onCreate
        // ignore the extras.
        return false;
    }

    @Override
    public void onLoadStart() {
        // This forwards to MomentBasicInfoStubs.onResume. The self-list subclass replaces it with
        // opening a message page.
        MomentBasicInfoStubs.onResume(this);
    }

    @Override
    public void onLoadCancelled() {
        super.onLoadCancelled();
        // Closing the loading state here and after an error keeps the spinner from staying up when
        // no response arrives.
        dismissLoading();
    }

    @Override
    public void onLoadEnd() {
        MomentBasicInfoStubs.onLoadStart(this);
    }

    @Override
    public void handleLoadError(Throwable error) {
        super.handleLoadError(error);
        dismissLoading();
    }

    @Override
    public void onReset() {
        MomentBasicInfoStubs.onPause(this);
    }

    @Override
    public void onFollowClick(int position, MomentBasicInfoData newData) {
        MomentBasicInfoStubs.onBasicInfoShown(this, position, newData);
    }

    @Override
    public void onImageClick(int position, MomentData moment, String imgUrl, int index) {
        ImagesPreviewActivity.startPreview(fragment.requireActivity(), moment, index, true);
    }

    @Override
    public void onChatClick(int position, MomentBasicInfoData newData) {
        MomentBasicInfoHelper.onChatClick(this, position, newData);
    }

    @Override
    public void onItemUpdated(int position, MomentBasicInfoData newData) {
        // The row after the given position is redrawn first, if it exists, and then the given row
        // is removed. For example, with 5 items and position 2, row 3 is redrawn and row 2 is
        // removed.
        int position_next = position + 1;
        if (position_next < adapter.getItemCount()) {
            adapter.notifyItemChanged(position_next);
        }

        adapter.removeItem(position, (MomentData) newData);
    }

    @Override
    public boolean isChatEnabled() {
        return MomentBasicInfoHelper.isChatEnabled(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before setRootView, which publishes the profile into this view model.
        viewModel = new ViewModelProvider(fragment).get(MomentViewModel.class);

        userInfo = ActivityExtras.getParcelableExtra(getHost(), "USER_INFO", null);
        userId = ActivityExtras.getLongExtra(getHost(), "USER_ID", 0);
        // On the self page the extras are ignored: the current user's id is used, and the profile
        // is fetched again.
        if (isSelfPage()) {
            userId = CurrentUser.getUserId();
            userInfo = null;
        }

        // With no user known, the host is asked to finish. setRootView may still run afterwards,
        // and then it tries to load user 0.
        if (userId == 0 && userInfo == null) {
            fragment.finishHostActivity();
        }
    }

    @Override
    public void setRootView(View v) {
        super.setRootView(v);

        recyclerView = v.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getHost());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new NoChangeItemAnimator());
        // This loading state is closed by a response, an error or a cancel.
        showLoading();

        // 加载头部信息
        if (userInfo == null) {
            this.loadUserInfo(userId);
        } else {
            // 补充一下userId
            userId = userInfo.mId;
            bindAdapter();
            loadNextPage();
        }
    }
}
