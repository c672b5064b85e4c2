/*
 * Shows the old conversations by hosting a SocialTUIConversationFragment whose GROUP_TYPE argument
 * is OLD. Unlike the low-priority screen, it sets no title bar. Each lifecycle override wraps its
 * super call in page tracing.
 */
package com.meldenex.social.ui.im;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.ui.im.conversation.SocialConversationListAdapter;
import com.meldenex.social.ui.im.conversation.SocialTUIConversationFragment;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class SocialOldMessageActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        final String SEGMENT_NAME = "onCreate";
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, true);
        PageManger.onTracePageBegin(this,SEGMENT_NAME,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_conversation_list_activity);
        // 创建指定类型的 Fragment
        Fragment fragment = new SocialTUIConversationFragment();
        // 创建 Bundle 传递参数
        Bundle args = new Bundle();
        // The fragment receives its group type from this bundle; OLD selects the old conversation
        // group.
        args.putSerializable("GROUP_TYPE", SocialConversationListAdapter.GroupType.OLD);
        // Arguments must be set before the fragment is added. The replace then uses
        // commitAllowingStateLoss, which proceeds even after state was saved, and that transaction
        // may then be lost on restore.
        fragment.setArguments(args);
        // 使用 FragmentManager 替换容器中的 Fragment
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
        // Ends the onCreate trace segment opened before super.onCreate, so the fragment setup is
        // included in it.
        PageManger.onTracePageEnd(this,SEGMENT_NAME,true);
    }

    @Override
    public void onPause() {
        final String SEGMENT_NAME = "onPause";
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onPause();
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
    }

    @Override
    public void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    public void onResume() {
        final String SEGMENT_NAME = "onResume";
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onResume();
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
        // The resume launch trace is sent with false and only after the resume segment ends.
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, false);
    }

    @Override
    public void onStart() {
        final String SEGMENT_NAME = "onStart";
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, true);
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onStart();
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
    }

    @Override
    public void onStop() {
        // The stop trace is sent before super.onStop, as the restart trace is.
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
