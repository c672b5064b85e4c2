/*
 * Hosts avatar creation in two stacked fragments: a type-selection fragment added on create and a
 * preview fragment shown over it. The activity-scoped AvatarViewModel drives the switch between
 * them. A non-empty anim-types list shows the preview, an empty one hides it, and a back press
 * also hides a visible preview. An avatar URL passed in the intent is loaded with Glide and pushed
 * into the view model's bitmap only while the selection fragment is still visible. The result
 * defaults to RESULT_CANCELED, and the lifecycle overrides only add page tracing around the base
 * calls.
 */
package com.meldenex.social.ui.avatar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.avatar.AvatarViewModel;
import app.base2.BaseActivity;
import avatar.ui.AvatarSelectTypeFragment;
import avatarpreview.PreviewFragment;

import com.meldenex.social.R;
import com.meldenex.social.util.BitmapUtil;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.List;

public class AvatarTakeActivity extends BaseActivity {
    public static final String TAG = "AvatarTakeActivity";
    public static final String AVATAR_URL_KEY = "AVATAR_URL";

    /**
     * Both fragments are created with the activity and reused; show and hide toggle them instead
     * of replacing them.
     */
    public final AvatarSelectTypeFragment mainFragment = new AvatarSelectTypeFragment();
    public final PreviewFragment previewFragment = new PreviewFragment();
    public AvatarViewModel viewModel;
    @Nullable
    public CustomTarget<Bitmap> avatarTarget;
    /**
     * Written only by showPreviewFragment; once it is false, a late-arriving input bitmap is
     * dropped.
     */
    public boolean mainVisible = true;


    @Override
    public String getPageName() {
        return "avatar_edit_page";
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The preview fragment handles the press first; true means it consumed the press.
        if (previewFragment.onBackPressed()) {
            return;
        }
        // When the preview is not on screen, back leaves the activity; otherwise back returns to
        // the selection fragment without finishing.
        if (!previewFragment.isResumed() || previewFragment.isHidden()) {
            super.onBackPressed();
            return;
        }
        hidePreviewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        Log.verbose(TAG, "onCreate");
        setContentView(R.layout.avatar_take_activity);
        // Activity-scoped, so fragments that request AvatarViewModel from this activity share this
        // instance and its LiveData.
        viewModel = new ViewModelProvider(this).get(AvatarViewModel.class);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, mainFragment);
        transaction.commit();
        Intent intent = getIntent();
        // A missing intent or extra leaves inputAvatar null, and TextUtils.isEmpty then skips the
        // load, as it does for an empty string.
        String inputAvatar = intent != null ? intent.getStringExtra(AVATAR_URL_KEY) : null;
        if (!TextUtils.isEmpty(inputAvatar)) {
            Log.verbose(TAG, "has url");
            avatarTarget = BitmapUtil.loadBitmapInto(this, inputAvatar, new CustomTarget<Bitmap>() {
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    Log.verbose(TAG, "input avatar onLoadCleared");
                    // Set to null in both callbacks so onDestroy does not clear a request that has
                    // already ended.
                    avatarTarget = null;
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Log.verbose(TAG, "input avatar load finish");
                    avatarTarget = null;
                    // When the preview is already showing, the loaded bitmap is discarded.
                    if (mainVisible) {
                        Log.verbose(TAG, "set bitmap");
                        viewModel.getBitmapLiveData().setValue(resource);
                    }
                }
            });
        }
        // With this activity as owner, LiveData delivers updates only while the activity is
        // started and removes the observer on destroy.
        viewModel.getAnimTypesLiveData().observe(this, this::onAvatarTypeChanged);
        // Set up front so that leaving by back reports a cancel unless a later setResult replaces
        // it.
        setResult(RESULT_CANCELED);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * The selection fragment is always shown, while the preview is hidden only if it is added and
     * visible.
     */
    public final void hidePreviewFragment() {
        Log.verbose(TAG, "hidePreviewFragment");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.show(mainFragment);
        if (previewFragment.isAdded() && !previewFragment.isHidden()) {
            Log.verbose(TAG, "hide");
            transaction.hide(previewFragment);
        }
        // Unlike showPreviewFragment, this commits even after state has been saved, accepting that
        // the change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public final void onAvatarTypeChanged(List types) {
        Log.verbose(TAG, "avatar type changed " + types);
        if (CollectionUtils.isNotEmpty(types)) {
            showPreviewFragment();
        } else {
            hidePreviewFragment();
        }
    }

    public final void showPreviewFragment() {
        Log.verbose(TAG, "showPreviewFragment");
        // Cleared before any transaction so an input load that completes afterwards is discarded.
        mainVisible = false;
        // The first call adds the preview to its own container; later calls re-show it only if it
        // is hidden, and a preview that is already visible triggers no transaction.
        if (!previewFragment.isAdded()) {
            Log.verbose(TAG, "add");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.preview_fragment_container, previewFragment);
            transaction.hide(mainFragment);
            transaction.commit();
        } else if (previewFragment.isHidden()) {
            Log.verbose(TAG, "show");
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.show(previewFragment);
            transaction.hide(mainFragment);
            transaction.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getRequest() is null when no request is attached; clearing it cancels the pending load
        // so its callbacks do not run after destroy.
        if (avatarTarget != null && avatarTarget.getRequest() != null) {
            avatarTarget.getRequest().clear();
            avatarTarget = null;
        }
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
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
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
