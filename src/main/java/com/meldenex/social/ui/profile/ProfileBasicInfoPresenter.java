/*
 * Draws the profile header card: avatar, background, name, school, age with gender icon,
 * verification badges and online state. The static bindProfileCard does the binding against a card
 * view and activity passed in, so it does not depend on this presenter's state; refreshProfileCard
 * feeds it the user from the activity-scoped ProfileViewModel and this fragment's root view.
 * Tapping the avatar opens the anime avatar in the image preview. onCreate must run first, because
 * onViewCreated reads viewModel.
 */
package com.meldenex.social.ui.profile;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import core.BaseActivity;
import core.BaseFragment;

import viewmodel.ProfileViewModel;

public class ProfileBasicInfoPresenter extends BasePresenter {
    public ProfileViewModel viewModel;

    public ProfileBasicInfoPresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @DrawableRes
    public static int getDefaultAvatarRes(UserInfo user) {
        // A null user falls back to the female default.
        return user != null && user.isMale() ? R.drawable.img_avatar_male : R.drawable.img_avatar_female;
    }

    @Override
    public void onViewCreated(@NonNull View fragmentRootView) {
        super.onViewCreated(fragmentRootView);
        UserInfo data = viewModel.getUserInfo().getValue();
        // Without a user neither the card nor the avatar click listener is set up.
        if (data == null) {
            return;
        }
        refreshProfileCard();

        ImageView avatar = fragmentRootView.findViewById(R.id.avatar_img);
        ClickUtils.setSafeClickListener(avatar, this::onAvatarClicked);
    }

    private void onAvatarClicked(View v) {
        previewAnimeAvatar();
    }

    private void previewAnimeAvatar() {
        BaseActivity activity = getBaseActivity();
        if (activity == null) {
            return;
        }
        UserInfo user = viewModel.getUserInfo().getValue();
        // A missing anime avatar or an empty url makes the tap do nothing.
        if (user == null || user.mAnimeAvatar == null || TextUtils.isEmpty(user.mAnimeAvatar.mImageUrl)) {
            return;
        }
        ImagePreviewActivity.start(activity, user.mAnimeAvatar);
    }


    public void refreshProfileCard() {
        UserInfo userInfo = viewModel.getUserInfo().getValue();
        if (userInfo == null) {
            return;
        }
        bindProfileCard(fragment.requireActivity(), userInfo, rootView);
    }

    /**
     * A null activity makes Glide bind to the card view instead; a null user leaves the card
     * untouched.
     */
    public static void bindProfileCard(@Nullable Activity activity, @Nullable UserInfo userInfo, @NonNull View card) {
        if (userInfo == null) {
            return;
        }
        // Without an anime avatar the avatar view keeps whatever it already showed.
        if (userInfo.mAnimeAvatar != null) {
            // avatar
            ImageView avatar = card.findViewById(R.id.avatar_img);
            RequestBuilder<Drawable> avatarBuilder = ((activity != null) ? Glide.with(activity) : Glide.with(card))
                    .load(userInfo.mAnimeAvatar.mImageUrl);
            // The placeholder is applied only while the avatar view is empty, so rebinding an
            // avatar that is already shown does not swap it back to the default first.
            if (avatar.getDrawable() == null) {
                avatarBuilder = avatarBuilder.placeholder(getDefaultAvatarRes(userInfo));
            }
            avatarBuilder.into(avatar);
        }

        // background img
        ImageView backgroundIv = card.findViewById(R.id.background_iv);
        // Optional views like this one are skipped when the card lacks them; the name view below
        // is not checked and must be present.
        if (backgroundIv != null) {
            ((activity != null) ? Glide.with(activity) : Glide.with(card))
                    .load(userInfo.mBackgroundImg)
                    .placeholder(R.drawable.home_card_bg_sample1)
                    .into(backgroundIv);
        }

        // name
        TextView tv = card.findViewById(R.id.name_tv);
        tv.setText(userInfo.mNickname);

        // school
        tv = card.findViewById(R.id.school_tv);
        if (tv != null) {
            tv.setText(userInfo.mSchool);
        }

        // age and gender
        View view = card.findViewById(R.id.name_age_group);
        if (view != null) {
            ImageTextGroup nameAge = (ImageTextGroup) view;
            // Concatenating with an empty string turns the numeric age into text.
            nameAge.setText("" + userInfo.mAge)
                    .setIcon(userInfo.isMale() ? R.drawable.common_ico_sex_male : R.drawable.common_ico_sex_female);
        }

        // verified
        ImageView iv = card.findViewById(R.id.real_name_verify);
        if (iv != null) {
            iv.setVisibility(userInfo.mIsRealPeopleVerified ? View.VISIBLE : View.GONE);
        }
        iv = card.findViewById(R.id.real_edu_verify);
        if (iv != null) {
            iv.setVisibility(userInfo.mIsEduVerified ? View.VISIBLE : View.GONE);
        }
        // online status
        ViewUtil.setVisibility(userInfo.mIsOnline ? View.VISIBLE : View.INVISIBLE, card.findViewById(R.id.user_status));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        viewModel = new ViewModelProvider(fragment.requireActivity()).get(ProfileViewModel.class);
    }
}
