/*
 * Binds the header of a profile card from the profile held in an activity-scoped
 * RecommendProfileViewModel: avatar, background, name, school, age and sex badge, verification
 * icons, online marker and distance label. setRootView reads the current profile, keeps the
 * distance label and calls refreshDistance. refreshDistance styles that label and then hands off
 * to the static bindProfile, so the same binding can also run without a presenter instance.
 * onCreate must run before setRootView because the view model is obtained there. Tapping the
 * avatar records an analytics event and opens an image preview; in debug sessions a long press
 * shows the profile id.
 */
package com.meldenex.social.ui.profile.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.album.ImagePreviewActivity;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.ImageTextGroup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.HashMap;
import java.util.Map;

import app.analytics.EventTracker;

import app.viewmodel.RecommendProfileViewModel;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

import session.SessionUtil;

public class ProfileBasicInfoPresenter extends BasePresenter {

	public RecommendProfileViewModel viewModel;

	public TextView distanceView;

	public ProfileBasicInfoPresenter(@NonNull BaseFragment fragment) {
		super(fragment);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Scoped to the hosting activity, so presenters that ask for RecommendProfileViewModel
		// from the same activity read the same profile.
		viewModel = new ViewModelProvider(fragment.requireActivity()).get(RecommendProfileViewModel.class);
	}

	@Override
	public void setRootView(@NonNull View rootView) {
		super.setRootView(rootView);

		UserProfile profile = viewModel.getProfileLiveData().getValue();
		// With no profile yet nothing is bound: distanceView stays null and the avatar gets no
		// listeners.
		if (profile == null) {
			return;
		}

		this.distanceView = rootView.findViewById(R.id.distance_tv);

		refreshDistance();

		// 点击头像
		View avatar = rootView.findViewById(R.id.avatar_img);
		if (avatar != null) {
			ClickUtils.setDebouncedClickListener(avatar, this::onAvatarClick);
			if (SessionUtil.isDebug()) {
				avatar.setOnLongClickListener(view2 -> onAvatarLongClick(profile, view2));
			}
		}

	}

	@DrawableRes
	public static int getAvatarPlaceholder(UserProfile profile) {
		// A null profile, like any profile that is not male, falls back to the female placeholder.
		if (profile != null && profile.isMale()) {
			return R.drawable.img_avatar_male;
		}
		return R.drawable.img_avatar_female;
	}

	private void onAvatarClick(View avatar) {
		openAvatarPreview();
	}

	private void openAvatarPreview() {
		BaseActivity activity = getHost();
		if (activity == null) {
			return;
		}

		UserProfile profile = viewModel.getProfileLiveData().getValue();
		// The preview needs an image URL; without one the tap does nothing, not even the analytics
		// event.
		if (profile == null || profile.mAnimeAvatar == null || TextUtils.isEmpty(profile.mAnimeAvatar.mImageUrl)) {
			return;
		}

		Map<String, Object> extra = new HashMap<>();
		extra.put("extra_info", StringUtil.nullToEmpty(profile.mExtraInfo));
		extra.put("avatar_user_id", profile.mId);
		EventTracker.trackPageWithParams(activity, "avatar_click", extra);
		ImagePreviewActivity.startAiPreview(activity, profile.mAnimeAvatar);
	}

	/**
	 * Returning false leaves the long press unconsumed, so Android can still deliver the normal
	 * click when the finger lifts.
	 */
	public static boolean onAvatarLongClick(UserProfile profile, View avatar) {
		ToastUtil2.show(profile.mId + "");
		return false;
	}

	public void refreshDistance() {
		UserProfile profile = viewModel.getProfileLiveData().getValue();
		if (profile == null) {
			return;
		}

		if (distanceView != null) {
			// INVISIBLE rather than GONE keeps the label's space in the layout; it shows only when
			// a distance string exists and the profile is not the signed-in user's.
			distanceView.setVisibility(!TextUtils.isEmpty(profile.mDistance) && CurrentUser.getUserId() != profile.mId ? View.VISIBLE : View.INVISIBLE);
			distanceView.setText(profile.mDistance);
			ViewUtil.setRoundCorner(distanceView, ViewUtil.dpToPx(40));
		}

		// Once a profile exists the whole header is rebound here, so calling refreshDistance after
		// the profile changes refreshes every field, not only the distance.
		bindProfile(fragment.requireActivity(), profile, rootView, distanceView);
	}

	public static void bindProfile(@Nullable Activity activity, @Nullable UserProfile profile, @NonNull View rootView, View distanceView) {
		if (profile == null) {
			return;
		}

		// The avatar group is resized only when screen width / 4.2 is below 92 dp; e.g. a 1080 px
		// screen gives 257 px, and if dpToPx(92) returns 276 the group becomes 257 x 257.
		int w = (int) (ViewUtil.getScreenWidth(SocialApp.a()) / 4.2f);
		if (w > 0 && w < ViewUtil.dpToPx(92)) {
			ViewUtil.setSize(rootView.findViewById(R.id.avatar_img_group), w, w);
		}

		if (profile.mAnimeAvatar != null) {
			// 头像
			ImageView avatarIv = rootView.findViewById(R.id.avatar_img);
			// Glide is tied to the activity when one is given, otherwise to the root view.
			RequestBuilder<Drawable> builder = activity != null ?
					Glide.with(activity).load(profile.mAnimeAvatar.mImageUrl) : Glide.with(rootView).load(profile.mAnimeAvatar.mImageUrl);
			// The placeholder is set only while the ImageView is empty, so a rebind does not swap
			// an avatar already on screen for the placeholder while the new load runs.
			if (avatarIv.getDrawable() == null) {
				builder = builder.placeholder(ProfileBasicInfoPresenter.getAvatarPlaceholder(profile));
			}
			builder.into(avatarIv);
		}

		// 背景大图
		// 模糊背景
		ImageView backgroundIv = rootView.findViewById(R.id.background_iv);
		if (backgroundIv != null) {
			// Without a distance label the background loads straight into its ImageView; with one
			// it loads as a Bitmap so the same image can also supply a blurred backdrop for the
			// label.
			if (distanceView == null) {
				(activity != null ? Glide.with(activity) : Glide.with(rootView))
						.load(profile.mBackgroundImg)
						.placeholder(R.drawable.home_card_bg_sample1)
						.into(backgroundIv);
			} else {
				(activity != null ? Glide.with(activity).asBitmap() : Glide.with(rootView).asBitmap())
						.load(profile.mBackgroundImg)
						.placeholder(R.drawable.home_card_bg_sample1)
						.into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
								backgroundIv.setImageBitmap(resource);
								distanceView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

								int screenWidth = ViewUtil.getScreenWidth(SocialApp.a());
								int width = distanceView.getMeasuredWidth();
								int height = distanceView.getMeasuredHeight();
								// Any non-positive size or screen width makes the scaling below
								// impossible, so a fixed drawable is used instead.
								if (screenWidth <= 0 || width <= 0 || height <= 0) {
									distanceView.setBackgroundResource(R.drawable.bg_1a000000_12);
									return;
								}

								// Screen pixels are scaled to bitmap pixels, treating the bitmap
								// as spanning the screen width. Example: label 200 x 60 px, screen
								// 1080, bitmap 540 wide gives 100 x 30; with dpToPx(16) = 48 and
								// dpToPx(12) = 36 the paddings become 24 and 18, so the crop
								// starts at x = 540 - 100 - 24 = 416, y = 18, the top-right area
								// behind the label.
								width = width * resource.getWidth() / screenWidth;
								height = height * resource.getWidth() / screenWidth;
								int paddingEnd = ViewUtil.dpToPx(16) * resource.getWidth() / screenWidth;
								int paddingTop = ViewUtil.dpToPx(12) * resource.getWidth() / screenWidth;

								resource = BitmapUtil.cropBitmap(resource, resource.getWidth() - width - paddingEnd, paddingTop, width, height);
								// A null crop result falls back to the same fixed drawable.
								if (resource == null) {
									distanceView.setBackgroundResource(R.drawable.bg_1a000000_12);
									return;
								}

								BitmapDrawable bgDrawable = new BitmapDrawable(BitmapUtil.blurBitmap(SocialApp.a(), resource, 25f));
								distanceView.setBackground(bgDrawable);
							}
						});
			}
		}

		TextView tvName = rootView.findViewById(R.id.name_tv);
		tvName.setText(profile.mNickname);

		TextView tvSchool = rootView.findViewById(R.id.school_tv);
		if (tvSchool != null) {
			tvSchool.setText(profile.mSchool);
		}

		View nameAgeGroup = rootView.findViewById(R.id.name_age_group);
		if (nameAgeGroup != null) {
			((ImageTextGroup) nameAgeGroup)
					.setText(profile.mAge + "")
					.setImage(profile.isMale() ? R.drawable.common_ico_sex_male_white : R.drawable.common_ico_sex_female_white)
					.setBackgroundResource(profile.isMale() ? R.drawable.bg_29cbff_8 : R.drawable.bg_ff79a9_8);
		}

		ImageView realName = rootView.findViewById(R.id.real_name_verify);
		if (realName != null) {
			realName.setVisibility(profile.mIsRealNameVerified ? View.VISIBLE : View.GONE);
		}

		ImageView realEdu = rootView.findViewById(R.id.real_edu_verify);
		if (realEdu != null) {
			realEdu.setVisibility(profile.mEduVerifiedStatus == 1 ? View.VISIBLE : View.GONE);
		}

		// The online marker stays INVISIBLE on the signed-in user's own profile even when online.
		ViewUtil.setVisibilityAll(profile.mIsOnline && !CurrentUser.isCurrentUser(profile.mId) ? View.VISIBLE : View.INVISIBLE,
				rootView.findViewById(R.id.user_status));
	}

}
