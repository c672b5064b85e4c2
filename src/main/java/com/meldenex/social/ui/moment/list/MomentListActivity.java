/*
 * Hosts one user's moment list in a single fragment container. The target user comes from the
 * USER_INFO profile extra, then the USER_ID extra, then a userId query parameter on the launch
 * URI. With none of these the activity finishes. When the user is the current user it opens
 * MyMomentListActivity and finishes itself. onNewIntent merges new extras into the current intent
 * and reloads the fragment. Each lifecycle override places page-trace markers from two tracing
 * SDKs around its super call.
 */
package com.meldenex.social.ui.moment.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.Log;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.moment.MomentListFragment;

import common.BaseTracedActivity;

public class MomentListActivity extends BaseTracedActivity {
    @Override
    public String getPageName() {
        return "others_moment_page";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace begins before super.onCreate, so the measured span includes the base
        // activity's setup.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_container);

        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the system bars. Views that must stay
        // clear of the status bar have to offset themselves.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // This must come after setContentView, because the fragment transaction targets
        // fragment_container in that layout.
        loadUserFragment();

        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 重新传参后刷新
        if (intent == null)
            return;

        // A value of 0 means no USER_ID extra was given.
        long uid = intent.getLongExtra("USER_ID", 0);
        UserProfile info = intent.getParcelableExtra("USER_INFO");
        // An intent that carries neither identifier leaves the current page and its intent
        // unchanged.
        if (uid == 0 && info == null)
            return;

        // New extras are merged into the existing intent. A new USER_ID alone clears an earlier
        // USER_INFO, since loadUserFragment checks USER_INFO's id first.
        Intent currentIntent = getIntent();
        if (currentIntent == null)
            currentIntent = new Intent();
        if (uid != 0)
            currentIntent.putExtra("USER_ID", uid);
        if (info != null)
            currentIntent.putExtra("USER_INFO", info);
        else
            currentIntent.removeExtra("USER_INFO");
        // Storing the merged intent means later reads of the activity intent, including those made
        // through loadUserFragment, see the new user.
        setIntent(currentIntent);

        loadUserFragment();
    }

    public void loadUserFragment() {
        // When both are present, the profile takes priority: the self check below uses its id.
        UserProfile userInfo = ActivityExtras.getParcelableExtra(this, "USER_INFO", null);
        long userId = ActivityExtras.getLongExtra(this, "USER_ID", 0);
        if (userInfo == null && userId == 0) {
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    try {
                        String id = uri.getQueryParameter("userId");
                        // For example, a URI ending in ?userId=42 gives 42, which is written back
                        // as USER_ID. If the parameter is missing, null reaches parseLong and it
                        // throws. The error is only logged, and userId stays 0.
                        userId = Long.parseLong(id);
                        intent.putExtra("USER_ID", userId);
                    } catch (Exception e) {
                        Log.verboseWithThrowable(TAG, "userid parse error", e);
                    }
                }
            }
        }

        // Nothing identifies a user, so the page closes without adding a fragment.
        if (userInfo == null && userId == 0) {
            finish();
            return;
        }

        // If USER_INFO has id 5 and USER_ID is 7, the check uses 5.
        if (CurrentUser.isCurrentUser(userInfo != null ? userInfo.mId : userId)) {
            final Intent for_self = new Intent(this, MyMomentListActivity.class);
            for_self.putExtra("USER_ID", CurrentUser.getUserId());
            for_self.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);    // 已经在该页面，不再创建新的页面
            startActivity(for_self);

            // Finishing after the start keeps this redirect page off the back stack.
            finish();
        } else {
            // replace discards any earlier list fragment, so a new intent starts a fresh list.
            // Allowing state loss lets the commit go through even after the state has been saved,
            // for example when it is called from onNewIntent.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new MomentListFragment())
                    .commitAllowingStateLoss();
        }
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
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
