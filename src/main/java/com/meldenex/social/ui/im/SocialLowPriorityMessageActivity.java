/*
 * Shows the folded (low-priority) conversations under a back-button title bar. It hosts a
 * SocialTUIConversationFragment whose GROUP_TYPE argument is LOW_PRIORITY. Lifecycle overrides
 * wrap their super calls in page tracing.
 */
package com.meldenex.social.ui.im;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.ui.im.conversation.SocialConversationListAdapter;
import com.meldenex.social.ui.im.conversation.SocialTUIConversationFragment;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

public class SocialLowPriorityMessageActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        final String SEGMENT_NAME = "onCreate";
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, true);
        PageManger.onTracePageBegin(this,SEGMENT_NAME,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_conversation_list_activity);
        // 1. 设置标题
        ViewUtil.setTitleBar(this, R.drawable.topbar_ico_back, "折叠的消息");
        // 创建指定类型的 Fragment
        Fragment fragment = new SocialTUIConversationFragment();

        // 创建 Bundle 传递参数
        Bundle args = new Bundle();
        // The fragment receives its group type from this argument bundle; LOW_PRIORITY selects the
        // folded conversation group.
        args.putSerializable("GROUP_TYPE", SocialConversationListAdapter.GroupType.LOW_PRIORITY);
        // Arguments must be attached before the fragment is added. The replace that follows uses
        // commitAllowingStateLoss, so it goes through even after state was saved, and that
        // transaction may then be lost on restore.
        fragment.setArguments(args);

        // 使用 FragmentManager 替换容器中的 Fragment
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
        // Closes the onCreate trace segment opened before super.onCreate, keeping setup inside it.
        PageManger.onTracePageEnd(this,SEGMENT_NAME,true);
    }

    @Override
    public void onPause() {
        // Pause is traced as a begin/end pair around super.onPause; onStart and onResume follow
        // the same pairing.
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
        // The launch trace for resume is sent with false and only after the resume segment closes,
        // unlike the start and create traces.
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
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
