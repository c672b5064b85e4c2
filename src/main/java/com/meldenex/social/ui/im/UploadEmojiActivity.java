/*
 * Lets the user pick one image, uploads it as a custom chat emoji and hands the new face to a
 * static listener before closing. A caller sets the static callback, for example through
 * setCallbackWithTimeout, and then starts the activity. onCreate cancels the pending clear task
 * and, if a callback is present, opens the image picker for one square image. handlePickerResult
 * posts an UploadFileTask to the main handler, which calls back into uploadEmoji. On success the
 * face joins the custom face group, is appended to the saved collected-emoji list and is passed to
 * the callback; every path ends in finish(), and onDestroy clears the callback.
 */
package com.meldenex.social.ui.im;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.BaseActivity;
import app.picker.MediaItem;
import app.privacy.PreferenceUtil;

import com.meldenex.social.R;
import com.meldenex.social.im.CustomFaceListener;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.im.SocialImExtensionImpl;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.AddEmojiResponse;
import com.meldenex.social.net.model.response.CollectEmojiResponse;
import com.meldenex.social.ui.album.imagepicker.ImagePickerActivity;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.timcommon.component.face.FaceManager;
import com.umeng.pagesdk.PageManger;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UploadEmojiActivity extends BaseActivity {
    /**
     * Shared by all instances; onCreate finishes at once when it is null, so it must be set before
     * the activity starts.
     */
    public static CustomFaceListener callback;
    /**
     * Posted with a delay by setCallbackWithTimeout and cancelled in onCreate, so a listener set
     * for an activity that never starts is dropped after the delay.
     */
    public static Runnable clearCallbackTask = new Runnable() {
        @Override
        public void run() {
            setCallback(null);
        }
    };

    /**
     * Static bridge that lets UploadFileTask reach the instance method.
     */
    public static void uploadFromTask(UploadEmojiActivity activity, File file) {
        activity.uploadEmoji(file);
    }
    public static CustomFaceListener getCallback() {
        return callback;
    }

    public static void setCallback(CustomFaceListener callback) {
        UploadEmojiActivity.callback = callback;
    }

    /**
     * Removing any earlier pending clear before posting restarts the 5000 ms window, so two calls
     * 3 seconds apart clear the listener 5 seconds after the second call, unless onCreate cancels
     * it first.
     */
    public static void setCallbackWithTimeout(CustomFaceListener callback) {
        UploadEmojiActivity.callback = callback;
        MainThreadPoster.getMainHandler().removeCallbacks(clearCallbackTask);
        MainThreadPoster.getMainHandler().postDelayed(clearCallbackTask, 5000);
    }

    /**
     * Any non-OK result, missing extra or empty list simply finishes; only the first picked item
     * is used, which matches the picker limit of one set in onCreate.
     */
    public final void handlePickerResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.hasExtra("IMAGE_PATHS")) {
            List<MediaItem> images = data.getParcelableArrayListExtra("IMAGE_PATHS");
            if (images == null || images.isEmpty()) {
                finish();
                return;
            }
            File file = new File(images.get(0).getPath());
            // The upload is deferred to a later main-thread message instead of starting inside the
            // result callback.
            MainThreadPoster.getMainHandler().post(new UploadFileTask(this,file));
        } else {
            finish();
        }
    }

    /**
     * Sends the file as a multipart part named file, with its own name as the file name, while a
     * loading indicator is shown through the fragment manager and the call is bound to this
     * activity's lifecycle.
     */
    public final void uploadEmoji(File file) {
        FaceGroup faceGroup = FaceManager.getCustomFaceGroup();
        // Without the custom face group there is nowhere to add the result, so the activity closes
        // without uploading.
        if (faceGroup == null) {
            finish();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        new CallWithLoading<>(ApiClient.getEmojiService().addEmoji(part), getSupportFragmentManager()).enqueue(getLifecycle(), new ResultCallback<AddEmojiResponse>() {
            @Override
            public void onError(@NonNull Throwable e) {
                // Shows the server message taken from the error, or the fixed fallback text when
                // none is available.
                finish();
                ToastUtil2.show(R.drawable.error_icon2, NetErrorUtil.getServerMessage(e, "添加失败，请稍后再试"));
            }

            @Override
            public void onSuccess(@NonNull AddEmojiResponse response) {
                // A response without data counts as nothing added and only closes the screen.
                if (response.getData() != null) {
                    // The cast requires the configured provider to be a SocialImExtensionImpl; any
                    // other provider type throws ClassCastException here.
                    ChatFace face = ((SocialImExtensionImpl) SocialChatConfig.getProvider()).toChatFace(response.getData());
                    faceGroup.addFace(face.getFaceKey(), face);
                    // Moving the new face to the head places it first in the custom group.
                    faceGroup.moveToHead(face);

                    // 添加到常用表情缓存 begin
                    CollectEmojiResponse cm = PreferenceUtil.getUserParcelable("KEY_COLLECT_EMOJI", CollectEmojiResponse.class);
                    // With no stored object yet, a new response object starts the cache.
                    if (cm == null) {
                        cm = new CollectEmojiResponse();
                    }
                    cm.getList().add(response.getData());
                    // The whole object is written back so the appended item persists for the
                    // current user.
                    PreferenceUtil.putUserParcelable("KEY_COLLECT_EMOJI", cm);
                    // end

                    if (getCallback() != null) {
                        // The listener is told only after the face group and the cache have been
                        // updated.
                        getCallback().onCustomFaceAdded(face);
                    }
                    finish();
                    ToastUtil2.show(R.drawable.common_ico_complete, "添加成功");
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        // Cancels the timed clear so the callback set before launch stays while this activity is
        // alive.
        MainThreadPoster.getMainHandler().removeCallbacks(clearCallbackTask);
        if (callback == null) {
            finish();
            // The early return still closes the page trace opened above.
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        Intent intent = new Intent(this, ImagePickerActivity.class);
        intent.putExtra("MAX_CNT", 1);
        intent.putExtra("DEFAULT_SQUARE", true);
        // The picker is limited to one item and asked for square output; its result comes back
        // through handlePickerResult.
        startActivityForResultWithCallback(intent, this::handlePickerResult);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the shared listener when any instance is destroyed, so a later launch needs a new
        // setCallback.
        callback = null;
    }

    /**
     * This and the following lifecycle overrides only wrap the super call with LaunchManager and
     * PageManger trace calls.
     */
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
