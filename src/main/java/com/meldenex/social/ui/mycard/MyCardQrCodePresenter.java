/*
 * Loads the profile's share QR code image into the card. The profile is read once from the
 * activity-scoped view model when setRootView runs, so it must already be stored by then.
 */
package com.meldenex.social.ui.mycard;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.model.UserProfile;
import com.bumptech.glide.Glide;

import app.base2.BaseFragment;
import app.viewmodel.RecommendProfileViewModel;

/**
 * Shows the user's share QR code.
 */
public class MyCardQrCodePresenter extends BasePresenter {
    public RecommendProfileViewModel viewModel;

    public MyCardQrCodePresenter(@NonNull BaseFragment host) {
        super(host);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        viewModel = new ViewModelProvider(fragment.requireActivity())
                .get(RecommendProfileViewModel.class);
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        ImageView qrCodeImage = view.findViewById(R.id.qr_code_iv);
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // Without a profile or share data, the image view is left untouched. fitCenter scales the
        // whole code to fit inside the view without cropping it.
        if (profile != null && profile.mShareData != null) {
            Glide.with(rootView.getContext())
                    .load(profile.mShareData.mShareQrCode)
                    .fitCenter()
                    .into(qrCodeImage);
        }
    }

}
