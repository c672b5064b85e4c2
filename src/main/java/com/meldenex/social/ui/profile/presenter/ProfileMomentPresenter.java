/*
 * Shows a preview of the user's moment post, with its text and a horizontal strip of images, and
 * opens the full moment list. onCreate takes the activity-scoped view model, which setRootView and
 * refreshMomentView both read. setRootView builds the RecyclerView with a MomentAdapter, removes
 * the strip from the activity's SwipeLayout handling, wires the "look all" button and draws the
 * preview. Image taps come back through MomentAdapterListener and the static handleImageClick to
 * onImageClick.
 */
package com.meldenex.social.ui.profile.presenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.PostContent;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.util.swipe.SwipeLayout;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import app.analytics.EventTracker;

import app.viewmodel.RecommendProfileViewModel;

import gallery.MomentAdapter;
import gallery.MomentAdapterListener;

import app.base.MomentHelper;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class ProfileMomentPresenter extends BasePresenter {

    public LinearLayout contentGroup;
    public TextView contentText;
    public RecyclerView recyclerView;
    public MomentAdapter adapter;
    public RecommendProfileViewModel viewModel;

    public ProfileMomentPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    private void onLookAllClick(View view) {
        openMomentPage();
    }

    /**
     * A blank image URL opens the full moment page. Any other URL opens a full-screen preview of
     * that single image.
     */
    private void onImageClick(View view, int pos, String image) {
        if (StringUtil.isBlank(image)) {
            openMomentPage();
        } else {
            ImagePreviewActivity.start(fragment.requireActivity(), image);
        }
    }

    public boolean isTrackingDisabled() {
        return false;
    }

    /**
     * Returns without doing anything when there is no host or no profile. Otherwise it logs the
     * click and starts the moment list built by MomentHelper for this profile id.
     */
    public void openMomentPage() {
        BaseActivity activity = getHost();
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        if (activity == null || userProfile == null) {
            return;
        }

        EventTracker.trackPageWithParam(getHost(), "other_moment_page_click", "extra_info", StringUtil.nullToEmpty(userProfile.mExtraInfo));
        Intent intent = MomentHelper.createOtherMomentIntent(activity, userProfile.mId, null);
        // The whole profile goes along as an extra, so UserProfile must be one of the Parcelable
        // or Serializable types that Intent.putExtra accepts.
        intent.putExtra("USER_INFO", userProfile);
        activity.startActivity(intent);
    }

    public void refreshMomentView() {
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        // The section is hidden entirely when there is no profile, no moment, or a text-only
        // moment, even if that moment has text.
        if (userProfile == null || userProfile.mMomentData == null || userProfile.mMomentData.isTextOnly()) {
            contentGroup.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        contentGroup.setVisibility(View.VISIBLE);

        PostContent content = userProfile.mMomentData;
        contentGroup.setVisibility(View.VISIBLE);

        // Blank text hides only the text line. The image strip is still decided on its own below.
        if (StringUtil.isBlank(content.mContent)) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(content.mContent);
        }

        // Image URLs are copied in list order, and the has-more flag is set before the data. An
        // empty or null list hides the strip.
        if (CollectionUtils.isNotEmpty(content.mImageList)) {
            adapter.setHasMore(content.mHasMore);
            List<String> list = new ArrayList<>(content.mImageList.size());
            for (AlbumData data : content.mImageList) {
                list.add(data.mImageUrl);
            }
            adapter.setData(list);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(@NonNull View view) {
        super.setRootView(view);
        contentGroup = view.findViewById(R.id.moment_group);
        recyclerView = view.findViewById(R.id.moment_recyclerView);
        // A horizontal strip, read left to right.
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new MomentAdapter(R.layout.profile_moment_list_item, R.id.image_view);
        adapter.setOnItemClickListener(new MomentAdapterListener(this));
        // The spacing values 20, 20 and 6 are given in dp and converted to pixels for this screen.
        adapter.setSpacing(false, ViewUtil.dpToPx(20), ViewUtil.dpToPx(20), ViewUtil.dpToPx(6));
        recyclerView.setAdapter(adapter);

        // contentGroup is used here, so the layout must contain moment_group.
        contentText = contentGroup.findViewById(R.id.moment_content_tv);

        // The swipe layout belongs to the host activity, not to this fragment's view. If it is
        // missing, the exclusion step is skipped.
        SwipeLayout layout = fragment.requireActivity().findViewById(R.id.swipe);
        if (layout != null) {
            layout.addExcludedView(recyclerView);
        }

        ClickUtils.setDebouncedClickListener(contentGroup.findViewById(R.id.look_all_moment_tv), v -> onLookAllClick(v));

        if (contentGroup != null) {
            refreshMomentView();
        }
    }

    /**
     * A static bridge that lets MomentAdapterListener reach the private onImageClick.
     */
    public static void handleImageClick(ProfileMomentPresenter presenter, View view, int position, String image) {
        presenter.onImageClick(view, position, image);
    }
}
