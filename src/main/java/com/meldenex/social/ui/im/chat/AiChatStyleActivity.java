/*
 * Shows a two-column list of style names passed in the STYLES extra, marks the one last saved for
 * the user, and saves the tapped one before closing with RESULT_OK. onCreate reads the extra and
 * calls init, which finishes at once when the list is null or empty. Taps reach onStyleSelected
 * through AiChatStyleListener and the static dispatchStyleSelected.
 */
package com.meldenex.social.ui.im.chat;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ai.chat.suggest.AiChatStyleListener;

import app.base2.BaseActivity;
import app.base2.TextListAdapter;
import app.privacy.PreferenceUtil;

import com.meldenex.social.R;
import com.meldenex.social.util.ActivityExtras;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.List;

public class AiChatStyleActivity extends BaseActivity {
    /**
     * Intent extra key under which callers pass the list of style names.
     */
    public static final String stylesKey = "STYLES";

    public List<String> styles;

    /**
     * Static entry point that lets AiChatStyleListener reach the instance method.
     */
    public static void dispatchStyleSelected(AiChatStyleActivity activity, View v, int pos, String style) {
        activity.onStyleSelected(v, pos, style);
    }

    /**
     * Only the chosen text is stored; the result carries no data, so the choice is available only
     * through the saved preference.
     */
    public final void onStyleSelected(View v, int pos, String style) {
        PreferenceUtil.putUserString("KEY_AI_CHAT_STYLE", style);
        setResult(RESULT_OK);
        finish();
    }

    private void init() {
        // A null or empty list leaves nothing to choose, so the screen closes.
        if (!CollectionUtils.isNotEmpty(styles)) {
            finish();
            return;
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        TextListAdapter<String> adapter = new TextListAdapter<>(R.layout.ai_chat_style_item, R.id.tv);
        recyclerView.setAdapter(adapter);
        // Item taps are routed back to this activity through the listener.
        adapter.setItemListener(new AiChatStyleListener(this));
        adapter.setData(styles);
        // Highlights the saved style, or the fixed default label when nothing has been saved yet.
        adapter.setSelectedItem(PreferenceUtil.getUserString("KEY_AI_CHAT_STYLE", "默认风格"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_chat_style_activity);
        getWindow().setFlags(512, 512);
        int statusBarHeight = SystemInfoUtil.getStatusBarHeight(this);
        // Moves the title down by the status bar height so it sits below the status bar.
        ViewUtil.setMargins(findViewById(R.id.ai_title), 0, statusBarHeight, 0, 0);
        // A missing extra yields null, which init treats as an empty list.
        styles = ActivityExtras.getStringArrayListExtra(this, stylesKey, null);
        init();
        PageManger.onTracePageEnd(this, "onCreate", true);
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
