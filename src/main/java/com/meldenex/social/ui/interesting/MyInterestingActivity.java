/*
 * Lists the user's saved interests and lets them be deleted here or changed on a separate edit
 * page. Each resume calls loadData, which does nothing while a load is running or once a profile
 * is held; onEditResult clears the profile so the next resume fetches it again. A delete goes
 * through a confirm dialog. deleteItem then sends the full remaining list of names as a profile
 * update and, on success, refreshes the current user, the profile cache and the adapter. RESULT_OK
 * is set after either kind of change so the caller can refresh too.
 */
package com.meldenex.social.ui.interesting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.DataLoadHelper;
import com.meldenex.social.loading.LoadCallbackUtils;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.IconTag;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserProfileRequest;
import com.meldenex.social.net.model.response.ProfileUserResponse;
import com.meldenex.social.ui.interesting.edit.EditInterestingActivity2;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.DialogUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;

public class MyInterestingActivity extends BaseActivity {
    public static final String TAG = "MyInterestingActivity";
    private InterestingAdapter adapter;
    private UserProfile profile;
    /**
     * True from the start of a profile load until its success or failure callback, so repeated
     * resumes don't start overlapping loads.
     */
    private boolean loading;

    private void loadData() {
        if (loading) {
            return;
        }
        // A held profile means the list is already current. onEditResult sets it back to null to
        // force a reload.
        if (profile != null) {
            return;
        }
        loading = true;
        ProfileLoadHelper.getInstance().loadWithLoading(MyInterestingActivity.this, true, false, getLifecycle(), new DataLoadHelper.LoadCallback<UserProfile>() {
            @Override
            public void onSuccess(@NonNull UserProfile data, boolean fromCache) {
                loading = false;
                // Keeps the first profile delivered. Any later success leaves the list as it is.
                if (profile == null) {
                    profile = data;
                    adapter.setData(profile.mInterestsData);
                }
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
                loading = false;
                // The error is shown only if nothing has been displayed yet.
                if (profile == null) {
                    NetErrorUtil.showErrorRes(t, R.string.social_load_failed);
                }
            }

            @Override
            public void onCancel() {
                LoadCallbackUtils.attach(this);
            }
        });
    }

    private void onAddMoreClick(View view) {
        openEditPage();
    }

    public final void openEditPage() {
        startActivityForResultWithCallback(new Intent(this, EditInterestingActivity2.class), this::onEditResult);
    }

    public final void deleteItem(IconTag item) {
        Log.verbose(TAG, "delete item " + item.mName);
        UserProfileRequest request = new UserProfileRequest();
        // The update request carries the whole new list of interest names rather than a single
        // deletion, so it is rebuilt from the adapter without the chosen tag.
        ArrayList<String> tags = new ArrayList<>();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            IconTag tag = adapter.getItem(i);
            // Compares by reference, so only the exact tapped object is dropped and another entry
            // with the same name is kept. Example: with adapter [A, B, C], deleting B sends ["A",
            // "C"].
            if (tag != null && tag != item) {
                tags.add(tag.mName);
            }
        }
        request.mInterestsData = tags;
        new CallWithLoading<>(ApiClient.getUserService().updateProfile(request), getSupportFragmentManager()).enqueue(getLifecycle(), new ResultCallback<ProfileUserResponse>() {
            @Override
            public void onSuccess(@NonNull ProfileUserResponse response) {
                Log.verbose(TAG, "delete item success");
                // The returned profile becomes the new state in three places: the current user,
                // the shared profile cache, and this screen's profile and list.
                CurrentUser.updateFromProfile(response.getData());
                ProfileLoadHelper.getInstance().setData(response.getData());
                profile = response.getData();
                // A null profile in the response clears the list instead of failing.
                adapter.setData(profile != null ? profile.mInterestsData : null);
                // Tells whatever opened this screen that the interests changed.
                setResult(RESULT_OK);
            }

            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "delete item failed", t);
                NetErrorUtil.showErrorRes(t, R.string.social_delete_failed);
            }
        });
    }

    /**
     * Only a successful edit resets state; any other result keeps the current list.
     */
    public final void onEditResult(int code, int result, Intent data) {
        if (result == RESULT_OK) {
            // interests changed on the edit page, reload them on the next resume
            profile = null;
            // Clearing loading as well lets loadData's first guard pass even if an earlier load
            // never reported back.
            loading = false;
            setResult(RESULT_OK);
        }
    }

    public final void onDeleteConfirmed(IconTag item) {
        deleteItem(item);
    }

    public final void showDeleteDialog(IconTag item) {
        DialogUtil.showConfirmDialog(this,
            R.string.social_delete_label, R.string.social_delete_label_confirm, R.string.social_cancel, R.string.social_confirm_ok, null,
            () -> onDeleteConfirmed(item));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_interesting);

        ClickUtils.setOnClick(findViewById(R.id.add_more_interesting_btn), this::onAddMoreClick);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The delete listener opens the confirm dialog first, and only its confirm action reaches
        // deleteItem. The adapter is created here, before onResume calls loadData, whose callback
        // fills it.
        adapter = new InterestingAdapter(this, this::showDeleteDialog);
        recyclerView.setAdapter(adapter);

        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();

        // Runs on every resume, including the return from the edit page. The guards inside decide
        // whether a request is actually made.
        loadData();

        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }


    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
