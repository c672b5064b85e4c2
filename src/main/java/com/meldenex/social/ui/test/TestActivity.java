/*
 * A debug screen, opened by the shake detector, that gathers developer tools. It offers a stored
 * network-delay toggle and buttons to start init, run the API test suites, clear init data and
 * mock a login. It also has a base-URL field saved on pause, a chat-by-user-id field and a
 * two-column grid of deep links. The static pageCreated flag keeps one live instance, and a second
 * onCreate finishes at once. Deep-link taps go through handleSchemeClick, onSchemeItemClick and
 * openScheme. Lifecycle methods wrap their super calls in page tracing calls.
 */
package com.meldenex.social.ui.test;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.SocialApp;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.init.InitActivity;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.webview.WebViewActivity;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.test.AccountApiTest;
import app.test.AlbumApiTest;
import app.test.PelnoVelTest;
import app.test.ChatTest;
import app.test.EmojiTest;
import app.test.MbtiTest;
import app.test.MomentServiceTest;
import app.test.SystemServiceTest;

import app.privacy.PreferenceUtil;

import app.config.AppConfig;
import session.SessionUtil;

import app.base2.BaseActivity;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.base2.TextListAdapter;

@SuppressWarnings("unused")
public class TestActivity extends BaseActivity {

    /**
     * Filled once, when the class is initialized, so entries built from CurrentUser.getUserId()
     * keep the id that was current at that moment, not the id at display time.
     */
    public static final List<SchemeItem> schemes = new ArrayList<>();

    static {
        schemes.add(new SchemeItem("首页", "social://home?tab=recommend"));
        schemes.add(new SchemeItem("消息页", "social://home?tab=message"));
        schemes.add(new SchemeItem("聊天页", "social://home?tab=message&userId=" + "375236"));
        schemes.add(new SchemeItem("我的页", "social://home?tab=my"));
        schemes.add(new SchemeItem("profile页", "social://profile?userId=" + "375236"));
        schemes.add(new SchemeItem("编辑资料页", "social://profile?userId=" + CurrentUser.getUserId()));
        // The charset-name overload of URLEncoder.encode declares a checked exception. If it is
        // thrown, the error is logged and this one entry is left out of the list.
        try {
            schemes.add(new SchemeItem("活动页", "social://activity?id="
                                                + "13460"
                                                + "&webUrl="
                                                + URLEncoder.encode("www.baidu.com", StandardCharsets.UTF_8.toString())));
        } catch (Throwable t) {
            Log.verboseWithThrowable("TestActivity", "URLEncoder.encode err", t);
        }
        schemes.add(new SchemeItem("活动详情页", "social://activity_detail?id="
                                          + "13460"));
        schemes.add(new SchemeItem("灵犀问答答题页", "social://talrivan_answer"));
        schemes.add(new SchemeItem("灵犀页", "social://talrivan"));
        schemes.add(new SchemeItem("灵犀页心有灵犀tab", "social://talrivan" + "?tab=match"));
        schemes.add(new SchemeItem("h5", "http://www.baidu.com"));
        schemes.add(new SchemeItem("我的认证", "social://my_verify"));
        schemes.add(new SchemeItem("实名认证", "social://real_name_verify"));
        schemes.add(new SchemeItem("学历认证", "social://education_verify"));
        schemes.add(new SchemeItem("相册-自己", "social://album?userId=" + CurrentUser.getUserId()));
        schemes.add(new SchemeItem("相册-他人", "social://album?userId=" + "375236"));
        schemes.add(new SchemeItem("交友卡片-自己", "social://share_card?userId=" + CurrentUser.getUserId()));
        schemes.add(new SchemeItem("交友卡片-他人", "social://share_card?userId=" + "375236"));
        schemes.add(new SchemeItem("设置", "social://setting"));
        schemes.add(new SchemeItem("MBTI结果页-自己", "social://mbti_result?userId=" + CurrentUser.getUserId()));
        schemes.add(new SchemeItem("MBTI结果页-他人", "social://mbti_result?userId=" + "375236"));
        schemes.add(new SchemeItem("MBTI答题页", "social://mbti_answer"));
        schemes.add(new SchemeItem("看过的人", "social://browse_history"));
        schemes.add(new SchemeItem("交友偏好", "social://preference_setting"));
        schemes.add(new SchemeItem("关注", "social://home?tab=find&subTab=follow"));
    }

    /**
     * toString returns only the title, so anything that shows an item by its string form shows the
     * label and not the link.
     */
    public static class SchemeItem {
        public String title;
        public String scheme;

        public SchemeItem(String title, String scheme) {
            this.title = title;
            this.scheme = scheme;
        }

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Both flags are static, so they are shared by every instance and outlive any single activity.
     * testFlag is changed here only by the test button.
     */
    public static boolean pageCreated, testFlag;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing begins before super.onCreate, and both exit paths below call the matching
        // onTracePageEnd, the early return included.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        // A second instance started while one exists finishes without inflating the layout, so its
        // urlEditText stays null.
        if (pageCreated) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }

        setContentView(R.layout.test_activity);
        // The toggle starts from the stored value of KEY_OPEN_NET_DELAY, false when unset, and
        // writes each change back.
        bindToggle(R.id.net_delay_toggle, "KEY_OPEN_NET_DELAY", false, null);


        ClickUtils.setDebouncedClickListener(findViewById(R.id.start_init_activity_btn), this::onStartInitClick);

        ClickUtils.setDebouncedClickListener(findViewById(R.id.test_network_btn), this::onTestNetworkClick);

        ClickUtils.setDebouncedClickListener(findViewById(R.id.clear_init_data_btn), TestActivity::onClearInitDataClick);

        ClickUtils.setDebouncedClickListener(findViewById(R.id.mock_login_btn), this::onMockLoginClick);


        // The test button group is shown and wired only for this one user id, so no other user can
        // flip testFlag from this screen.
        if (CurrentUser.getUserId() == 375234L) {
            ViewUtil.setVisibilityAll(View.VISIBLE, findViewById(R.id.test_btn_group));
            ClickUtils.setDebouncedClickListener(findViewById(R.id.test_btn), TestActivity::onTestBtnClick);
        }

        urlEditText = findViewById(R.id.url_et);
        // Restores the text last saved by onPause, falling back to the official address when
        // nothing is stored.
        urlEditText.setText(AppConfig.getString("KEY_TEST_URL", "https://api.app.example"));
        findViewById(R.id.official_url_btn).setOnClickListener(this::onOfficialUrlClick);
        findViewById(R.id.test_url_btn).setOnClickListener(this::onTestUrlClick);
        EditText chatIdEt = findViewById(R.id.chat_id_et);
        // The lambda captures chatIdEt, so the field is read at click time rather than when the
        // listener is set.
        findViewById(R.id.chat_with_user_btn).setOnClickListener(v -> onChatWithUserClick(chatIdEt, v));

        RecyclerView schemeRecyclerView = findViewById(R.id.scheme_recyclerview);
        schemeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Items use the scheme item layout bound into scheme_btn, and the grid places two of them
        // per row.
        TextListAdapter<SchemeItem> adapter = new TextListAdapter<>(R.layout.test_activity_scheme_item,
                                                                    R.id.scheme_btn);
        schemeRecyclerView.setAdapter(adapter);
        adapter.setItemListener(new ItemListener<SchemeItem>() {
            @Override
            public void onItemClick(View v, int position, SchemeItem item) {
                handleSchemeClick(TestActivity.this, v, position, item);
            }

            @Override
            public boolean onItemLongClick(View v, int position, SchemeItem item) {
                // Long clicks go to the shared default handler, whose boolean result is returned
                // as is.
                return ItemListenerHelper.defaultLongClick(this, v, position, item);
            }
        });
        adapter.setData(schemes);

        // Set only after every view is bound, which is why onDestroy can tell a full instance by
        // its non-null urlEditText.
        pageCreated = true;
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // urlEditText is null only for a duplicate instance, which never set the flag.
        if (urlEditText != null) pageCreated = false;
    }

    private void onStartInitClick(View view) {
        startActivity(new Intent(this, InitActivity.class));
    }

    /**
     * Reads the starting state from AppConfig under constant. On each change it saves the new
     * state first, then calls the optional listener.
     */
    public final void bindToggle(@IdRes int res, String constant, boolean defaultValue, @Nullable CompoundButton.OnCheckedChangeListener listener) {
        ToggleButton toggleButton = findViewById(res);
        toggleButton.setChecked(AppConfig.getBoolean(constant, defaultValue));
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(constant,
                                                                                           listener,
                                                                                           buttonView,
                                                                                           isChecked));
    }

    /**
     * Static, so it holds no reference to the activity. A null listener means the value is only
     * stored.
     */
    public static void onToggleChanged(String constant, CompoundButton.OnCheckedChangeListener listener, CompoundButton buttonView, boolean isChecked) {
        AppConfig.putBoolean(constant, isChecked);
        if (listener != null) listener.onCheckedChanged(buttonView, isChecked);
    }

    public EditText urlEditText;

    public final void onOfficialUrlClick(View view) {
        urlEditText.setText("https://api.app.example");
    }

    public final void onTestUrlClick(View view) {
        urlEditText.setText("https://test.api.app.example");
    }

    public final void onChatWithUserClick(EditText editText, View view) {
        // The input is trimmed, so an id made only of spaces counts as empty and just shows the
        // toast.
        String userId = editText.getText().toString().trim();
        if (TextUtils.isEmpty(userId)) {
            ToastUtil2.showToast("请先输入用户id");
            return;
        }
        IMUtils.chatWithUser(this, userId, null, null, null);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        // The null check covers the duplicate instance that finished before setContentView. Saving
        // here keeps the typed URL across leaving the screen.
        if (urlEditText != null) AppConfig.putString("KEY_TEST_URL", urlEditText.getText().toString());
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    public static void handleSchemeClick(TestActivity testActivity, View view, int position, SchemeItem schemeItem) {
        testActivity.onSchemeItemClick(view, position, schemeItem);
    }

    public final void onSchemeItemClick(View view, int position, SchemeItem item) {
        openScheme(item.scheme);
    }

    public final void openScheme(String scheme) {
        Log.verbose(TAG, "startScheme " + scheme);
        // Any string not starting with "http", a null one included, goes out as an ACTION_VIEW
        // intent. Both http and https addresses open in the web view with an empty title.
        if (scheme == null || !scheme.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            // The intent is started from the application context, not the activity, which is why
            // FLAG_ACTIVITY_NEW_TASK is added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SocialApp.getApplication().startActivity(intent);
        } else {
            WebViewActivity.startWithTitle(this, "", scheme);
        }
    }

    private void onTestNetworkClick(View view) {
        clearAllCaches();
    }

    public static void onTestBtnClick(View view) {
        testFlag = !testFlag;
    }

    private static void onClearInitDataClick(View view) {
        PreferenceUtil.saveInitData(null);
    }

    private void onMockLoginClick(View view) {
        SessionUtil.mockLogin();
        // Finishes only when the mock login leaves a logged-in user; otherwise the screen stays
        // open.
        if (CurrentUser.isLoggedIn()) {
            finish();
        }
    }

    /**
     * Runs each API test suite in turn, synchronously in the caller. An exception from one suite
     * skips every suite after it.
     */
    public final void clearAllCaches() {
        AccountApiTest.runAll();
        AlbumApiTest.runAll();
        PelnoVelTest.testPelnoVel();
        ChatTest.runAll();
        EmojiTest.runAll();
        MbtiTest.runAll();
        MomentServiceTest.runAll();
        SystemServiceTest.runAll();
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
        // The resume launch trace runs after both super.onResume and the page trace end. It passes
        // false where the other lifecycle traces pass true.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }
}
