/*
 * Hosts PublishTopicFragment, and its static launchPublish is the way into the screen, gated on
 * the user's avatar. A profile with a non-blank anime avatar image and no default-avatar flag
 * opens the page at once. Otherwise a server check runs behind a progress indicator, and the
 * AI_AVATAR_REQUIRED status shows a dialog instead of opening the page. An optional topic is
 * passed as TOPIC_CONTENT, and the caller's listener receives the page's result through
 * startActivityForResultWithCallback.
 */
package com.meldenex.social.ui.moment.publish;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.AlbumData;
import com.meldenex.social.net.model.response.SayHiCheckResponse;
import com.meldenex.social.ui.recommend.CheckScorePresenter;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.base2.ActivityResultListener;
import app.base2.BaseActivity;
import app.moment.topic.PublishTopicFragment;

public class MomentPublishActivity extends BaseActivity {
    // Opens the publish page directly when the user has a custom avatar, otherwise checks with the server first
    public static void launchPublish(BaseActivity activity, String topicContent, ActivityResultListener res) {
        AlbumData albumData = null;
        UserProfile profile = ProfileLoadHelper.getInstance().getProfile();
        if (profile != null) {
            albumData = profile.mAnimeAvatar;
        }
        // A null profile leaves albumData null, so the check path is taken before mIsDefaultAvatar
        // is read. The blank image and default-avatar cases also lead to the check.
        if (albumData == null || StringUtil.isBlank(albumData.mImageUrl) || profile.mIsDefaultAvatar) {
            // The call shows progress through the activity's fragment manager and is enqueued
            // against the activity's lifecycle.
            new CallWithLoading<>(ApiClient.getMomentService().checkSayHi(), activity.getSupportFragmentManager()).showProgress().enqueue(activity.getLifecycle(), new ResultCallback<SayHiCheckResponse>() {
                @Override
                public void onSuccess(@NonNull SayHiCheckResponse sayHiCheckResponse) {
                    // Only AI_AVATAR_REQUIRED stops the launch; any other status opens the page.
                    if (sayHiCheckResponse.getData().getStatus() == SayHiCheckResponse.SayHiStatus.AI_AVATAR_REQUIRED) {
                        CheckScorePresenter.showNoHeadDialog(profile, activity);
                        return;
                    }
                    Intent intent = new Intent(activity, MomentPublishActivity.class);
                    // A blank or null topic adds no extra, so the page starts without a preset
                    // topic.
                    if (!StringUtil.isBlank(topicContent)) {
                        intent.putExtra("TOPIC_CONTENT", topicContent);
                    }
                    activity.startActivityForResultWithCallback(intent, res);
                }

                @Override
                public void onError(@NonNull Throwable th) {
                    // On failure a generic load-failed message is reported and the page is not
                    // opened.
                    NetErrorUtil.reportError(th, SocialApp.getInstance().getString(R.string.social_load_failed));
                }
            });
            return;
        }
        // Builds the same intent as the success path above, including the blank-topic rule.
        Intent intent = new Intent(activity, MomentPublishActivity.class);
        if (!StringUtil.isBlank(topicContent)) {
            intent.putExtra("TOPIC_CONTENT", topicContent);
        }
        activity.startActivityForResultWithCallback(intent, res);
    }

    @Override
    public String getPageName() {
        // This name is reported for the page, rather than a constant as in the new-moment
        // activity.
        return "moment_post_page";
    }

    @Override
    public void onCreate(Bundle bundle) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(bundle);
        setContentView(R.layout.single_fragment_container);
        // Replaces any restored fragment with a new one on each onCreate. State loss is allowed so
        // the commit does not throw after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PublishTopicFragment()).commitAllowingStateLoss();
        PageManger.onTracePageEnd(this, "onCreate", true);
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
