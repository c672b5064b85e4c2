/*
 * Searches the local text messages of one one-to-one conversation as the user types, and lists the
 * matches. onCreate reads the peer's user id and chat info from the intent. initView then feeds a
 * debounced text stream into searchHistory, which answers from a per-keyword cache or queries the
 * IM SDK and fills HistoryAdapter. SDK replies can arrive late, so results are shown only while
 * the activity is alive and the edit text still holds that keyword. Tapping a row goes through
 * HistoryItemClickListener back to onHistoryItemClicked, which opens the chat at that message.
 */
package com.meldenex.social.ui.im.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import watcher.SimpleTextWatcher;
import watcher.TextWatcherDefaults;

import app.base2.BaseActivity;

import chat.ContactItem;

import com.meldenex.social.R;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.im.SocialChatConfig;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageSearchParam;
import com.tencent.imsdk.v2.V2TIMMessageSearchResult;
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.umeng.pagesdk.PageManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.jakewharton.rxbinding4.widget.RxTextView;

public class ChatSearchHistoryActivity extends BaseActivity {
    static final String TAG14 = "SearchHistoryActivity";
    private static final long DEBOUNCE_MS = 300;
    private static final int FLAG_NONE = 0;

    private ContactItem chatInfo;
    private long userId;

    private EditText searchEditText;
    private TextView keywordView;
    private View emptyView;
    private View deleteButton;

    private final HistoryAdapter historyAdapter = new HistoryAdapter();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Maps each keyword to the message list found for it. A keyword with no matches maps to an
     * empty list, so a repeat shows the empty state without another query. Failed searches are not
     * stored, and entries live as long as the activity.
     */
    private final Map<String, List<V2TIMMessage>> searchCache  = new HashMap<>();
    private final int pageSize =20;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_history_activity);
        // The window may draw under the status bar, so the next lines push the search bar down by
        // the status bar height.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.search_group), 0, statusBarHeight, 0, 0);

        Intent intent = getIntent();
        // USER_ID is required. Without it the activity closes before any view is set up, so
        // initView and the fields it sets are skipped.
        if (intent==null || !intent.hasExtra("USER_ID")) {
            finish();
        } else {
            userId = intent.getLongExtra("USER_ID",0);
            // May be null; onHistoryItemClicked then forwards null instead of the chat user.
            chatInfo = intent.getParcelableExtra("CHAT_INFO");

            initView();
        }
        PageManger.onTracePageEnd(this, "onCreate", true);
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
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboard(this);
        // Stops the text-change stream so searchHistory is not called on a destroyed activity. SDK
        // callbacks already in flight are guarded by isDestroyed instead.
        if (disposables!=null) {
            disposables.dispose();
        }
    }

    private void onClearClicked(View v) {
        // The clear button leaves the screen rather than clearing the text; the delete button does
        // the clearing.
        onBackPressed();
    }

    private void onDeleteClicked(View view) {
        // Emptying the text flows through the debounced stream into searchHistory, which empties
        // the list and hides the empty view.
        searchEditText.setText("");
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private void initView() {
        // 搜索结果
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setItemListener(new HistoryItemClickListener(this));

        // 输入框
        searchEditText = findViewById(R.id.search_et);
        keywordView = findViewById(R.id.keyword_tv);
        emptyView = findViewById(R.id.empty_group);

        // Debounce waits until the text has been still for 300 ms, so typing a, ab, abc quickly
        // emits only abc. distinctUntilChanged then drops a value equal to the last one emitted,
        // e.g. abc edited to abcd and back to abc within the window. Debounce runs on RxJava's
        // computation scheduler, so observeOn brings each value back to the main thread before
        // views are touched.
        disposables.add(RxTextView.textChanges(searchEditText)
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::searchHistory, Throwable::printStackTrace)
        );

        // Requests the keyboard 200 ms later rather than during setup.
        searchEditText.postDelayed(this::showKeyboard,200);

        // 清除按钮
        View clearView = findViewById(R.id.clear_button);
        ClickUtils.setDebouncedClickListener(clearView, this::onClearClicked);

        // 删除按钮
        deleteButton = findViewById(R.id.delete_button);
        ClickUtils.setDebouncedClickListener(deleteButton, this::onDeleteClicked);

        // 文本变化
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TextWatcherDefaults.afterTextChanged(this, editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit without the debounce, so the delete button hides as soon as
                // the field becomes empty.
                deleteButton.setVisibility(TextUtils.isEmpty(s.toString())?View.INVISIBLE: View.VISIBLE);
            }
        });

        // 点击外部隐藏软键盘
        findViewById(R.id.mask_view).setOnTouchListener(this::onMaskTouched);
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(this, searchEditText);
    }

    private boolean onMaskTouched(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboardForView(this, searchEditText);
        // Returning false leaves the touch unconsumed, so the mask only hides the keyboard and
        // does not swallow the event.
        return false;
    }

    public final void onHistoryItemClicked(View view, int pos, V2TIMMessage message) {
        Log.r(TAG14, "onHistoryItemClicked pos:" + pos);
        // The message is passed along so the chat can be opened at this search hit. Of chatInfo,
        // only its user is forwarded, or null when chatInfo is absent.
        IMUtils.chatWithUser(this, String.valueOf(userId), null, chatInfo == null ? null : chatInfo.user, message);
    }

    private void searchHistory(String keyword) {
        Log.r(TAG14, "searchHistory " + userId + " " + keyword);
        // The keyword label is updated before any branch, including the empty one.
        keywordView.setText(keyword);
        // An empty keyword clears the results and hides the empty view, so a blank field shows
        // neither hits nor the no-result state.
        if (TextUtils.isEmpty(keyword)) {
            historyAdapter.setData(null);
            emptyView.setVisibility(View.INVISIBLE);
            return;
        }
        // Cached keywords, including ones with an empty list, are shown at once without calling
        // the SDK.
        if (searchCache.containsKey(keyword)) {
            Log.r(TAG14, "use cache");
            historyAdapter.setKeywordResults(keyword, searchCache.get(keyword));
            emptyView.setVisibility(CollectionUtils.isEmpty(searchCache.get(keyword))?View.VISIBLE:View.INVISIBLE);
            return;
        }
        // Clears the previous keyword's rows right away so they are not shown while the query
        // runs.
        historyAdapter.setData(null);

        // The search covers only the one-to-one conversation with userId, text messages only, and
        // this single keyword.
        final String conversationID = SocialChatConfig.c2cId(String.valueOf(userId));
        V2TIMMessageSearchParam param = new V2TIMMessageSearchParam();
        param.setConversationID(conversationID);
        param.setKeywordList(Collections.singletonList(keyword));
        param.setMessageTypeList(Collections.singletonList(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT));
        // The page size passed is FLAG_NONE, which is 0.
        param.setPageSize(FLAG_NONE);

        V2TIMManager.getMessageManager().searchLocalMessages(param, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult v2TIMMessageSearchResult) {
                Log.r(TAG14, keyword + " search history success. " + v2TIMMessageSearchResult);
                if (v2TIMMessageSearchResult.getMessageSearchResultItems()!=null) {
                    for (V2TIMMessageSearchResultItem item : v2TIMMessageSearchResult.getMessageSearchResultItems()) {
                        // The result can list several conversations. Only the one built from
                        // userId is used, and the first such item ends the scan through the return
                        // below.
                        if (item != null && TextUtils.equals(item.getConversationID(),conversationID)){
                            if (!isDestroyed()){
                                // Cached even if the user has typed on, so coming back to this
                                // keyword later needs no query.
                                searchCache.put(keyword, item.getMessageList());
                                // Rendered only if the edit text still holds this keyword. A reply
                                // for abc that arrives after the field changed to abd is cached
                                // but not shown.
                                if (TextUtils.equals(keyword, searchEditText.getText().toString())) {
                                    historyAdapter.setKeywordResults(keyword, item.getMessageList());
                                    emptyView.setVisibility(CollectionUtils.isEmpty(item.getMessageList())?View.VISIBLE:View.INVISIBLE);
                                }
                            }
                            return;
                        }
                    }
                }
                // 走到这里，所有结果都是空
                searchCache.put(keyword, new ArrayList<>());
                // Reached when no matching conversation came back; the empty list cached above
                // spares the next lookup. The empty state is shown only for the current keyword on
                // a live activity, otherwise the outcome is just logged.
                if (!isDestroyed() && TextUtils.equals(keyword, searchEditText.getText().toString())) {
                    emptyView.setVisibility(View.VISIBLE);
                }else {
                    Log.r(TAG14, keyword + " request complete, keyword changed.");
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG14, keyword + " search history err. code:" + code + " desc:" + desc);
                // Errors show the empty state for the current keyword but are not cached, so a
                // later emission of the same keyword queries again.
                if (!isDestroyed() && TextUtils.equals(keyword, searchEditText.getText().toString())) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
