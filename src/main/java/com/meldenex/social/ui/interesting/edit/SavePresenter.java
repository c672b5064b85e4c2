/*
 * Tracks whether the user's interest picks differ from what was loaded, enables the save button
 * only while they do, and sends the picks to the profile service. It observes the fragment-scoped
 * EditViewModel: loaded data sets the baseline, and each add or remove event re-runs the
 * comparison. While changes are pending, a back press opens an exit dialog that offers to leave or
 * to save. A successful save updates the current user and the profile cache, then finishes the
 * host activity with RESULT_OK.
 */
package com.meldenex.social.ui.interesting.edit;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.base2.BackPressListener;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

class SavePresenter extends BasePresenter {
    private static final String TAG = "SavePresenter";

    // Snapshot of the interests as they were when the data was loaded
    private final List<IconTag> selectedItems = new ArrayList<>();

    private View saveButton;

    /**
     * Holds the loaded list by reference, so it reflects later changes to that list, unlike the
     * copied baseline in selectedItems.
     */
    private EditData editData;

    // 返回回调
    private final BackPressListener backPressedCallback = new BackPressListener() {
        @Override
        public boolean onBackPressed() {
            // An enabled save button is the signal for unsaved changes; without them the press is
            // left to normal handling.
            if (saveButton != null && saveButton.isEnabled()) {
                showExitDialog();
                return true;
            }
            return false;
        }
    };


    public SavePresenter(@NonNull BaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The model is scoped to the fragment, so this is the same instance that other presenters
        // of this fragment get from the provider.
        EditViewModel viewModel = new ViewModelProvider(fragment).get(EditViewModel.class);
        viewModel.getDataLiveData().observe(fragment, this::onDataLoaded);
        // Add and remove events both lead to updateSaveButton.
        viewModel.getItemRemoveLiveData().observe(fragment, this::onItemAdded);
        viewModel.getItemAddLiveData().observe(fragment, this::onItemRemoved);
        // Registration is paired with removal in onDestroy, so the listener doesn't outlive this
        // presenter.
        if (getHost() != null) {
            getHost().addBackPressListener(backPressedCallback);
        }
    }

    private void onDataLoaded(EditData data) {
        editData = data;
        // Copies the elements, so the baseline keeps its load-time contents even when
        // editData.items changes.
        selectedItems.addAll(data.items);
    }

    private void onItemRemoved(IconTag item) {
        updateSaveButton();
    }

    private void onItemAdded(IconTag item) {
        updateSaveButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getHost() != null) {
            getHost().removeBackPressListener(backPressedCallback);
        }
    }

    @Override
    public void setRootView(View view) {
        super.setRootView(view);
        if (getHost() != null) {
            // The button is looked up through the host activity rather than in the fragment's root
            // view.
            saveButton = getHost().findViewById(R.id.title_right_btn);
        }
        ClickUtils.setDebouncedClickListener(saveButton, this::onSaveClick);
    }

    private void onSaveClick(View v) {
        save();
    }

    private void save() {
        Log.verbose(TAG, "save");
        // An empty pick list is rejected with a toast before any request is made.
        if (editData.items.isEmpty()) {
            ToastUtil2.showToast(SocialApp.getInstance().getString(R.string.social_min_select_interesting_items_toast));
            return;
        }
        // The request carries only interest names, in the current list order.
        UserProfileRequest request = new UserProfileRequest();
        request.mInterestsData = new ArrayList<>();
        for (IconTag item : editData.items) {
            request.mInterestsData.add(item.mName);
        }
        CallWithLoading<ProfileUserResponse> call = new CallWithLoading<>(ApiClient.getUserService().updateProfile(request),
                fragment.getChildFragmentManager());
        call.enqueue(fragment.getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onSuccess(@NonNull ProfileUserResponse response) {
                Log.verbose(TAG, "save item success");
                // The current user and the profile cache both receive the returned data before the
                // activity closes with RESULT_OK.
                CurrentUser.updateFromProfile(response.getData());
                ProfileLoadHelper.getInstance().setData(response.getData());
                if (getHost() != null) {
                    getHost().setResult(Activity.RESULT_OK);
                    getHost().finish();
                }
            }

            @Override
            public void onError(@NonNull Throwable error) {
                Log.errorWithCrashLog(TAG, "save item failed", error);
                // On failure the screen stays open and the button state is unchanged, so the user
                // can retry.
                NetErrorUtil.showErrorRes(error, R.string.social_save_failed);
            }
        });
    }

    private void showExitDialog() {
        Activity activity = getHost();
        if (activity == null) {
            return;
        }
        // One action finishes the activity without saving; the other runs save, which finishes the
        // activity only after the request succeeds.
        DialogUtil.showConfirmDialog(activity, R.string.social_warm_tips,
                R.string.social_save_desc_tips,
                R.string.social_exit,
                R.string.social_exit_and_save,
                () -> {
                    activity.finish();
                },
                this::save);
    }


    /**
     * Enables the button when the lists differ in size or when the name of some current interest
     * is missing from the baseline; otherwise it disables the button. Order is ignored: baseline
     * [A, B] against current [B, A] disables it, while [A, C] enables it because C is not found.
     */
    public final void updateSaveButton() {
        // Before setRootView has found the button, there is nothing to update.
        if (saveButton == null) {
            return;
        }
        if (selectedItems.size() != editData.items.size()) {
            saveButton.setEnabled(true);
        } else {
            for (IconTag interest : editData.items) {
                boolean found = false;
                for (IconTag item : selectedItems) {
                    if (StringUtil.isEqual(interest.mName, item.mName)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    saveButton.setEnabled(true);
                    return;
                }
            }
            saveButton.setEnabled(false);
        }
    }
}
