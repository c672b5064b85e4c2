/*
 * Fills a fragment's album list from the profile held in the activity-scoped view model. The first
 * row is the avatar, or a placeholder when none is usable, followed by the album photos. Clicks
 * are sent to analytics and then open a full-screen preview. onCreate must run before setRootView,
 * because setRootView reads the view model assigned there.
 */
package com.meldenex.social.ui.album;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.PhotoGroup;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;
import app.viewmodel.RecommendProfileViewModel;

/**
 * 用户相册、头像预览
 */
public class AlbumPresenter extends BasePresenter {

    public static final String TAG = "AlbumPresenter";

    public RecommendProfileViewModel viewModel;

    public AlbumPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Scoped to the hosting activity, so this is the same instance AlbumActivity filled with
        // the profile.
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);

        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // Without a profile the list is never attached and stays empty.
        if (profile == null) {
            return;
        }

        RecyclerView mAlbumRv = rootView.findViewById(R.id.album_recycler_view);
        // The listener captures the profile read above, so click events report that profile's id
        // even if the live data changes later.
        BaseListAdapter<AlbumData, BaseViewHolder<AlbumData>> adapter = new OtherAlbumAdapter(profile,
            new OtherAlbumAdapter.AlbumActionListener() {

                @Override
                public void onItemClick(@NonNull AlbumData photo, int position) {

                    EventTracker.trackPageWithParam(getHost(),"photo_click", "candidate_user_id", profile.mId);

                    previewPhoto(photo, position);
                }

                @Override
                public void onAvatarClick() {

                    // Both keys carry the same id, because the avatar belongs to the viewed
                    // profile.
                    Map<String, Object> map = new HashMap<>();
                    map.put("candidate_user_id", profile.mId);
                    map.put("avatar_user_id", profile.mId);
                    EventTracker.trackPageWithParams(getHost(),"avatar_click", map);

                    AlbumPresenter.this.previewAnimeAvatar();
                }
            });
        mAlbumRv.setAdapter(adapter);
        mAlbumRv.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        // The list is set once from the current profile; this presenter registers no observer on
        // the live data.
        adapter.setData(buildPhotoList());
    }

    @NonNull
    public final List<AlbumData> buildPhotoList() {
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        List<AlbumData> list = new ArrayList<>();

        if (profile == null || profile.mIsDefaultAvatar || profile.mRawAvatar == null || TextUtils.isEmpty(profile.mRawAvatar.mImageUrl)) {
            // 没有可用头像时放一个占位项
            AlbumData defaultTip = new AlbumData();
            // The placeholder gets 1×1 dimensions and no other fields are set here.
            defaultTip.mWidth = 1;
            defaultTip.mHeight = 1;
            list.add(defaultTip);
        } else {
            list.add(profile.mRawAvatar);
        }

        if (profile != null && profile.mAlbum != null && CollectionUtils.isNotEmpty(profile.mAlbum.mPhotos)) {
            list.addAll(profile.mAlbum.mPhotos);
        }

        return list;
    }

    /**
     * Previews the anime avatar, not the raw avatar shown in the list. It returns silently when
     * that avatar or its URL is missing, or when there is no host activity.
     */
    public final void previewAnimeAvatar() {
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        if (userProfile == null
            || userProfile.mAnimeAvatar == null
            || TextUtils.isEmpty(userProfile.mAnimeAvatar.mImageUrl)) {
            return;
        }

        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }
        // This launcher turns on the AI flag and keeps saving off.
        ImagePreviewActivity.startAiPreview(activity, userProfile.mAnimeAvatar);
    }

    /**
     * position is only logged. The preview opens with saving disabled.
     */
    public final void previewPhoto(@NonNull AlbumData photoData, int position) {

        Log.info(TAG, "previewPhoto position:" + position);

        BaseActivity activity = getHost();
        if (activity == null) {
            return;
        }

        ImagePreviewActivity.startPreview(activity, photoData);
    }
}
