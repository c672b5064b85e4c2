/*
 * Extends the TUI one-to-one chat screen with swipe-back, bottom padding for the navigation bar
 * and routing of activity results into the chat input. onActivityResult first checks the single
 * pending listener registered by startActivityWithCallback. Next it sends picked images as photo
 * and video messages for REQUEST_IMAGE_PICKER, and for request 3003220 turns the returned
 * EmojiItem into a ChatFace for the input's face listener. Both sends are posted to the main
 * handler, and any other code goes to the parent. onWindowFocusChanged recomputes the root view's
 * bottom padding each time focus is gained.
 */
package com.meldenex.social.ui.im.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base2.ActivityResultListener;
import app.picker.MediaItem;

import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.swipe.SwipeBackHelper;
import com.efs.sdk.launch.LaunchManager;
import com.tencent.qcloud.tuikit.timcommon.bean.ChatFace;
import com.tencent.qcloud.tuikit.timcommon.bean.FaceGroup;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatActivity;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIC2CChatFragment;
import com.umeng.pagesdk.PageManger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ai.chat.suggest.SocialC2CChatFragment;

public class SocialC2CChatActivity extends TUIC2CChatActivity {
    public static final String TAG = "SocialC2cChatActivity";
    public static final String locateMsgIdKey = "LOCATE_MSG_ID", helloEmojiKey = "HELLO_EMOJI";
    public static final int REQUEST_IMAGE_PICKER = 1231424;

    public final SwipeBackHelper swipeHelper = new SwipeBackHelper();

    public View rootView;

    // Tracks activity results for requests started via startActivityWithCallback()
    public @Nullable ActivityResultListener pendingResultCallback;
    /**
     * Request code of the pending listener; reset to 0 once its result is delivered.
     */
    public int pendingRequestCode;

    /**
     * Once set it is never reset here, so later focus changes keep the navigation bar padding even
     * if the layout no longer extends past the screen.
     */
    public boolean bottomPaddingApplied;

    /**
     * Both accessors return the same inherited chatFragment for use inside the posted runnables.
     */
    public static TUIC2CChatFragment getPhotoChatFragment(SocialC2CChatActivity activity) {
        return activity.chatFragment;
    }

    public static TUIC2CChatFragment getFaceChatFragment(SocialC2CChatActivity activity) {
        return activity.chatFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Log.verbose(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);

        // Handle results from startActivityWithCallback()
        if (requestCode == pendingRequestCode && pendingResultCallback != null) {
            ActivityResultListener listener = pendingResultCallback;
            pendingResultCallback = null;
            pendingRequestCode = 0;
            listener.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode == REQUEST_IMAGE_PICKER) {
            if (resultCode == RESULT_OK && data != null && data.hasExtra("IMAGE_PATHS")) {
                List<MediaItem> images = data.getParcelableArrayListExtra("IMAGE_PATHS");
                // An empty selection sends nothing.
                if (images == null || images.isEmpty()) {
                    return;
                }
                // All picked paths become file URIs and go out in one call; the fragment is looked
                // up when the runnable runs, not when the result arrives.
                MainThreadPoster.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<Uri> uris = new ArrayList<>();
                        for (MediaItem item : images) {
                            uris.add(Uri.fromFile(new File(item.getPath())));
                        }
                        getPhotoChatFragment(SocialC2CChatActivity.this).getChatView().getInputLayout().sendPhotoVideoMessage(uris);
                    }
                });
            }
        } else if (requestCode == 3003220) {
            // The keyboard is hidden for this request whatever the result.
            KeyboardUtil.hideKeyboard(this);
            if (resultCode == RESULT_OK && data != null && data.hasExtra("RESULT_CONTENT")) {
                EmojiItem item = data.getParcelableExtra("RESULT_CONTENT");
                if (item == null) {
                    return;
                }
                MainThreadPoster.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ChatFace chatFace = new ChatFace();
                        chatFace.setFaceUrl(item.mUrl);
                        // Tags are joined with hyphens for the display name, so tags cat and happy
                        // give cat-happy, while the full tag list is kept separately.
                        chatFace.setFaceName(String.join("-", item.mTags));
                        chatFace.setFaceNames(item.mTags);
                        chatFace.setFaceKey(item.mKey);
                        // A new group holding only the group ID is attached so the face listener
                        // can read a group ID from the face.
                        FaceGroup<ChatFace> faceGroup = new FaceGroup<>();
                        faceGroup.setGroupID(102);
                        chatFace.setFaceGroup(faceGroup);
                        getFaceChatFragment(SocialC2CChatActivity.this).getChatView().getInputLayout().getOnFaceInputListener().onFaceClicked(chatFace);
                    }
                });
            }
        } else {
            // Other request codes fall through to the parent's handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        // The content frame is the view whose bottom padding onWindowFocusChanged adjusts.
        rootView = findViewById(android.R.id.content);

        // Swipe-back handling is attached once, when the activity is created.
        swipeHelper.attach(this);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onMoreBtnClicked(View v) {
        // The chat fragment is cast to SocialC2CChatFragment, which handles the menu action.
        Log.verbose(TAG, "onMoreBtnClicked");
        ((SocialC2CChatFragment) chatFragment).onMoreClicked();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.verbose(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);

        // Work happens only when focus is gained and after onCreate has set the root view.
        if (!hasFocus || rootView == null) {
            return;
        }

        final int statusBarHeight = SystemInfoUtil.getStatusBarHeight(this);
        int navigationBarHeight = SystemInfoUtil.computeNavigationBarHeight(this);

        // A negative height means it could not be measured; without a hardware menu key the
        // navigation bar is hidden instead, and the padding is left unchanged either way.
        if (statusBarHeight < 0 || navigationBarHeight < 0) {
            if (SystemInfoUtil.hasHardwareMenuKey()) {
                Log.verbose(TAG, "onWindowFocusChanged navigationBarHeight invalid, 有物理按键，无需处理");
            } else {
                Log.verbose(TAG, "onWindowFocusChanged navigationBarHeight invalid, hideNavigationBar");
                SystemInfoUtil.hideNavigationBar(this);
            }
            return;
        }

        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        // Screen Y of the root's bottom edge; a root at top 0 with height 2400 gives 2400.
        int tabLayoutBottom = location[1] + rootView.getHeight();

        Log.verbose(TAG, "tabLayoutBottom:" + tabLayoutBottom + " displayH:" + getResources().getDisplayMetrics().heightPixels + " statusBarHeight:" + statusBarHeight + " navigationBarHeight:" + navigationBarHeight);

        // Pads by the navigation bar height when the root extends past the display height plus the
        // status bar: with heightPixels 2200 and status bar 80, a bottom at 2400 exceeds 2280 and
        // gets padding, while a bottom at 2250 resets it to 0.
        if (bottomPaddingApplied || tabLayoutBottom > getResources().getDisplayMetrics().heightPixels + statusBarHeight) {
            Log.verbose(TAG, "set bottom padding " + navigationBarHeight);
            bottomPaddingApplied = true;
            rootView.setPadding(0, 0, 0, navigationBarHeight);
        } else {
            Log.verbose(TAG, "set bottom padding " + 0);
            rootView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Supports one outstanding request; a second call before the result arrives replaces the
     * earlier listener and code, so the earlier result falls to the fixed-code branches instead.
     */
    public void startActivityWithCallback(@NonNull Intent intent, ActivityResultListener listener) {
        // Lower 24 bits of the current time serve as the request code
        pendingRequestCode = (int) (System.currentTimeMillis() & 0xFFFFFF);
        // Because the pending check runs first in onActivityResult, a code that happens to equal a
        // fixed request code still goes to this listener.
        pendingResultCallback = listener;
        startActivityForResult(intent, pendingRequestCode);
    }

    @Override
    public void onPause() {
        // Lifecycle overrides here only wrap the super call with trace calls.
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
