/*
 * Saves the card as an image in the gallery when it is tapped. On the first save, a confirm dialog
 * asks for consent; agreeing stores a per-user flag and reruns onSave. With consent given, devices
 * above Android Q save straight away with showRequest true, while older ones request
 * WRITE_EXTERNAL_STORAGE first and then save with false. The capture runs on an IO thread behind a
 * loading dialog, and the outcome is shown as a toast.
 */
package com.meldenex.social.ui.mycard;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.ObservableWithLoading;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.PermissionUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewCapture;
import com.trello.rxlifecycle4.android.FragmentEvent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.privacy.PreferenceUtil;
import app.viewmodel.RecommendProfileViewModel;

public class MyCardSavePresenter extends BasePresenter {
    public RecommendProfileViewModel viewModel;

    public View profileGroup;
    public View saveGroup;

    public MyCardSavePresenter(@NonNull BaseFragment host) {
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
        profileGroup = view.findViewById(R.id.profile_group);
        saveGroup = view.findViewById(R.id.saveGroup);

        // The debounced listener keeps rapid taps from starting overlapping saves.
        ClickUtils.setDebouncedClickListener(view.findViewById(R.id.save_card_group), this::onSaveClick);
    }

    private void onSaveClick(View view) {
        onSave();
    }

    private void onSave() {
        UserProfile profile = viewModel.getProfileLiveData().getValue();
        // The click is tracked only when a profile is loaded, but the save goes ahead either way.
        if (profile != null) {
            EventTracker.trackPageWithParam(fragment.requireActivity(),
                    "save_card_click","user_id", profile.mId);
        }

        // A per-user preference that records consent given in the dialog below. It is not the
        // runtime permission state.
        boolean request = PreferenceUtil.getUserBoolean(
                "KEY_STORAGE_PERMISSION_GRANTED", false);
        if (!request) {
            // Ask the user before requesting the storage permission.
            DialogUtil.showConfirmDialog(
                    fragment.requireActivity(),
                    R.string.social_request_storage,
                    R.string.social_request_storage_tips,
                    R.string.social_not_agree_now,
                    R.string.social_agree_now,
                    null,
                    this::onPermissionGranted
            );
            return;
        }

        // SDK_INT above Q (API 29) means API 30 or later. Those devices try to save without asking
        // for the permission first.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            saveCard(true);
        } else {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Both granted and denied call saveCard(false), so the save is attempted either way.
        // Because showRequest is false, a failure then shows a toast instead of asking again.
        PermissionUtil.request(getHost(), "android.permission.WRITE_EXTERNAL_STORAGE",
                new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted() {
                onPermissionResult(MyCardSavePresenter.this, false);
            }

            @Override
            public void onDenied() {
                onPermissionResult(MyCardSavePresenter.this, false);
            }
        });
    }

    public static void onPermissionResult(MyCardSavePresenter presenter, boolean first) {
        presenter.saveCard(first);
    }

    public final void onPermissionGranted() {
        PreferenceUtil.putUserBoolean(
                "KEY_STORAGE_PERMISSION_GRANTED", true);

        onSave();
    }

    /**
     * showRequest is passed through to onSaveError. When it is true, a failure leads to a
     * permission request, which retries with false, so there is at most one retry. For example, a
     * failed save on API 30 triggers the permission request, then saveCard(false), and a second
     * failure shows the failure toast.
     */
    public final void saveCard(boolean showRequest) {
        // bindUntilEvent ends the stream when the fragment's view is destroyed, so no result
        // callback reaches a torn-down view.
        new ObservableWithLoading<>(
                Observable.fromCallable(
                        this::saveCardImage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW)),
                fragment.getChildFragmentManager(),
                true)
                .subscribe(
                        MyCardSavePresenter::showSaveResult,
                        error -> onSaveError(showRequest,  error)
                );
    }

    /**
     * Captures saveGroup, not profileGroup. It runs on the IO thread through fromCallable, and any
     * exception goes to onSaveError.
     */
    public final Boolean saveCardImage() throws Exception {
        return BitmapUtil.saveBitmapToGallery(SocialApp.getInstance(),
                ViewCapture.capture(saveGroup), "", "");
    }

    /**
     * A false result without an exception counts as a failed save and shows the failure toast.
     * Thrown errors take the onSaveError path instead.
     */
    public static void showSaveResult(Boolean result) throws Throwable {
        if (result) {
            ToastUtil2.showIconToast(R.drawable.common_ico_complete, R.string.social_my_card_save_local_success);
        } else {
            ToastUtil2.showToast(R.string.social_my_card_save_local_failed);
        }
    }

    public final void onSaveError(boolean showRequest, Throwable throwable) throws Throwable {
        if (showRequest) {
            requestStoragePermission();
        } else {
            ToastUtil2.showToast( R.string.social_my_card_save_local_failed);
        }
    }

}
