/*
 * Adapts the shared profile basic-info presenter for the card. After the parent's own distance
 * logic, the distance view is hidden, a white avatar background is drawn with rounded corners, and
 * the profile's anime avatar is loaded when it has one. The avatar views are looked up before the
 * parent's setRootView runs.
 */
package com.meldenex.social.ui.mycard;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.ui.profile.presenter.ProfileBasicInfoPresenter;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.base2.BaseFragment;

/**
 * User basic info presenter for the card: hides the distance and shows the anime avatar.
 */
public class MyCardBasicInfoPresenter extends ProfileBasicInfoPresenter {
    public ImageView avatarImage;
    public ImageView avatarBackground;

    public MyCardBasicInfoPresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void refreshDistance() {
        // The parent runs first, and forcing INVISIBLE afterwards overrides whatever visibility it
        // set. The view keeps its layout space.
        super.refreshDistance();

        distanceView.setVisibility(View.INVISIBLE);

        // The background view is optional in the layout and is skipped when it is absent.
        if (avatarBackground != null) {
            Glide.with(fragment.requireActivity())
                    .load(R.drawable.bg_white)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(ViewUtil.dpToPx(24))))
                    .into(avatarBackground);
        }

        UserProfile profile = viewModel.getProfileLiveData().getValue();
        if (profile == null) {
            return;
        }

        // Without an anime avatar, the image view is left unchanged.
        if(profile.mAnimeAvatar != null) {
            RequestBuilder<Drawable> builder = Glide.with(fragment.requireActivity())
                    .load(profile.mAnimeAvatar.mImageUrl)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(ViewUtil.dpToPx(23))));
            // The placeholder is used only while the view has no drawable yet, so it appears on
            // the first load only.
            if (avatarImage.getDrawable() == null) {
                builder = builder.placeholder(getAvatarPlaceholder(profile));
            }
            builder.into(avatarImage);
        }
    }

    @Override
    public void setRootView(@NonNull View view) {
        // The views are assigned before super.setRootView, so any refreshDistance call made during
        // the parent's setup already sees them.
        avatarImage = view.findViewById(R.id.avatar_img);
        avatarBackground = view.findViewById(R.id.avatar_img_bg);
        super.setRootView(view);
    }
}
