/*
 * Reorders the profile sections to follow the mDisplayOrder list carried by the profile.
 * setRootView reads the profile from the activity-scoped view model. It stops when the order is
 * empty or overlaps EXCLUDED_KEYS as judged by CollectionUtils.containsAny. Otherwise reorderViews
 * takes the matching sections out of profile_group and puts them back from index 1 onward in
 * listed order, spacing them with padding or, in subclasses that ask for it, with margins.
 */
package com.meldenex.social.ui.profile.presenter;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseFragment;

public class ProfileResortViewPresenter extends BasePresenter {

    /**
     * If the display order shares any of these keys, setRootView leaves the layout untouched.
     */
    public static final List<String> EXCLUDED_KEYS = Arrays.asList("interestsData", "bio", "aboutMe", "photo");
    public RecommendProfileViewModel viewModel;

    public ProfileResortViewPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        UserProfile userProfile = viewModel.getProfileLiveData().getValue();
        if (userProfile == null || !CollectionUtils.isNotEmpty(userProfile.mDisplayOrder)) {
            // 如果没有 mDisplayOrder 字段，不处理
            return;
        }

        if (CollectionUtils.containsAny(EXCLUDED_KEYS, userProfile.mDisplayOrder)) {
            return;
        }
        Log.verbose(TAG, "resortViews: " + String.join(",", userProfile.mDisplayOrder));
        reorderViews(userProfile, view.findViewById(R.id.profile_group));
    }


    /**
     * Returns false here, so sections get padding. A subclass returning true gets top margins
     * instead.
     */
    public boolean useMarginStyle() {
        return false;
    }

    /**
     * Each key maps to one section id. Unknown keys and ids not found in the group are skipped. A
     * repeated key is dropped the second time, because its view has already been removed and the
     * lookup finds nothing.
     */
    public final void reorderViews(@NonNull UserProfile userProfile, @Nullable LinearLayout viewGroup) {
        if (viewGroup == null) {
            return;
        }
        List<View> itemViewList = new ArrayList<View>();
        for (int i = 0; i < userProfile.mDisplayOrder.size(); i++) {
            String key = userProfile.mDisplayOrder.get(i);
            int viewId = -1;
            switch (key) {
                case "mbti":
                    viewId = R.id.mbti_group;
                    break;
                case "interestsData":
                    viewId = R.id.interesting_group;
                    break;
                case "talrivan":
                    viewId = R.id.ling_xi_group;
                    break;
                case "bio":
                    viewId = R.id.friend_desc_group;
                    break;
                case "aboutMe":
                    viewId = R.id.about_me_group;
                    break;
                case "photo":
                    viewId = R.id.album_group;
                    break;
            }
            if (viewId != -1) {
                View view = viewGroup.findViewById(viewId);
                if (view != null) {
                    viewGroup.removeView(view);
                    itemViewList.add(view);
                }
            }
        }
        // itemViewList holds the sections in display order, and index 0 is the first one shown.
        boolean useMarginStyle = useMarginStyle();
        Resources resources = SocialApp.getInstance().getResources();
        int padding = SocialApp.getInstance().getResources().getDimensionPixelSize(R.dimen.profile_item_padding);
        int topPadding = resources.getDimensionPixelSize(R.dimen.profile_first_item_top_padding);
        int margin = resources.getDimensionPixelSize(R.dimen.self_profile_item_top_margin);

        // 重新添加到ViewGroup中，逆序插入到位置 1
        for (int i = itemViewList.size() - 1; i >= 0; i--) {
            // The first shown section gets a top margin of zero, or the first-item top padding.
            // Every later one gets the standard margin or padding.
            if (useMarginStyle) {
                ViewUtil.setMargins(itemViewList.get(i), 0, (i == 0) ? 0 : margin, 0, 0);
            } else {
                itemViewList.get(i).setPadding(padding, i == 0 ? topPadding : padding, padding, padding);

            }
            // Inserting in reverse at index 1 keeps the list order and keeps child 0 in place. For
            // example, [mbti, talrivan] first inserts the ling_xi view at 1, then the mbti view at
            // 1, which pushes ling_xi to 2.
            viewGroup.addView(itemViewList.get(i), 1);
        }
    }

}
