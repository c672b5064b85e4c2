/*
 * Searches IM conversations by display name and local chat messages by keyword. Debounced,
 * deduplicated text reaches performSearch, which clears both lists and makes a new AtomicInteger
 * the current searchSeq. Each async callback compares its token with searchSeq by identity to drop
 * stale results, and showEmptyIfDone increments that token to count searches that ended empty.
 * Conversations load once into a cache and an ID map; filterConversations starts searchMessages
 * before matching names, and the message hits are linked to cached conversations through the map.
 * SearchType picks users, messages or both, and in the combined mode each section is capped with a
 * more row that reopens this screen in the narrower mode.
 */
package com.meldenex.social.ui.im.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.im.IMUtils;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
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
import java.util.concurrent.atomic.AtomicInteger;

import com.jakewharton.rxbinding4.widget.RxTextView;

public class ChatSearchActivity extends BaseActivity {
    public static final String TAG = "ChatSearchActivity";
    /**
     * Carries a SearchType; without it the screen searches both users and messages.
     */
    public static final String EXTRA_SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * Keyword placed in the search box when the screen opens, which starts a search through the
     * text pipeline.
     */
    public static final String EXTRA_SEARCH_KEYWORD = "SEARCH_KEYWORD";

    /**
     * Starting value of each search's counter; showEmptyIfDone adds one per search that failed or
     * found nothing.
     */
    public static final int SEARCH_NONE = 0;
    public static final long DEBOUNCE_MS = 300;
    public final SearchResultAdapter conversationAdapter = new SearchResultAdapter();
    public final SearchResultAdapter messageAdapter = new SearchResultAdapter();
    public RecyclerView conversationRecyclerView;

    public final CompositeDisposable disposables = new CompositeDisposable();

    public EditText searchEditText;
    public TextView keywordTextView;
    public final int maxResults = 20;

    /**
     * Cached after the first successful load, so later searches filter it without asking the SDK
     * again; null until then.
     */
    public V2TIMConversationResult conversationResult;
    /**
     * Conversations by ID, rebuilt on each load; filterMessages uses it to attach a conversation
     * to each message hit and drops hits it cannot find.
     */
    public final Map<String, V2TIMConversation> conversationMap = new HashMap<>();
    // Token of the current search; results of an older search are dropped.
    public AtomicInteger searchSeq;

    /**
     * USE_MESSAGE shows both sections, each capped with a more row.
     */
    public SearchType searchType = SearchType.USE_MESSAGE;
    public View emptyGroupView;
    public View deleteButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_search_activity);

        // The layout extends under the status bar, so the search bar is pushed down by the status
        // bar height.
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        int statusBarHeight = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(findViewById(R.id.search_group), 0, statusBarHeight, 0, 0);

        Intent intent = getIntent();
        // A missing extra keeps the USE_MESSAGE default.
        if (intent != null && intent.hasExtra(EXTRA_SEARCH_TYPE)) {
            searchType = (SearchType) intent.getSerializableExtra(EXTRA_SEARCH_TYPE);
        }

        initView();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onClearClick(View v) {
        searchEditText.setText("");
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        conversationRecyclerView = findViewById(R.id.conversation_recycler_view);
        conversationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        conversationRecyclerView.setAdapter(conversationAdapter);
        conversationAdapter.setItemListener(new SearchItemClickListener(this));

        RecyclerView messageRecyclerView = findViewById(R.id.message_recycler_view);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setItemListener(new SearchItemClickListener(this));

        searchEditText = findViewById(R.id.search_et);
        keywordTextView = findViewById(R.id.keyword_tv);
        emptyGroupView = findViewById(R.id.empty_group);
        // Text changes wait for 300 ms of quiet, repeated equal strings are dropped, and results
        // are handled on the main thread because performSearch updates views. The subscription is
        // held in disposables and ended in onDestroy.
        disposables.add(RxTextView.textChanges(searchEditText)
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::performSearch, Throwable::printStackTrace));

        ClickUtils.setDebouncedClickListener(findViewById(R.id.clear_button), this::onBackClick);
        deleteButton = findViewById(R.id.delete_button);
        ClickUtils.setDebouncedClickListener(deleteButton, this::onClearClick);
        // The delete button shows only while the box holds text; INVISIBLE keeps its space in the
        // layout.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                deleteButton.setVisibility(TextUtils.isEmpty(chars.toString()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Each single-type mode hides the list it never fills; USE_MESSAGE keeps both lists.
        switch (searchType) {
            case USER:
                searchEditText.setHint(R.string.social_search_user);
                messageRecyclerView.setVisibility(View.GONE);
                break;
            case MESSAGE:
                searchEditText.setHint(R.string.social_search_message);
                conversationRecyclerView.setVisibility(View.GONE);
                break;
            default:
                searchEditText.setHint(R.string.social_search_user_message);
        }

        String kw = null;
        Intent intent = getIntent();
        if (intent != null) {
            kw = intent.getStringExtra(EXTRA_SEARCH_KEYWORD);
        }
        // A passed keyword is set after layout, and the text-change pipeline then runs the search.
        // With no keyword, the keyboard opens after 200 ms.
        if (!TextUtils.isEmpty(kw)) {
            String keyword = kw;
            searchEditText.post(() -> setKeyword(keyword));
        } else {
            searchEditText.postDelayed(this::showKeyboard, 200);
        }

        // Touching the mask hides the keyboard; returning false leaves the touch unconsumed.
        findViewById(R.id.mask_view).setOnTouchListener(this::onMaskTouch);
    }

    public final void setKeyword(String kw) {
        searchEditText.setText(kw);
    }

    public final void showKeyboard() {
        KeyboardUtil.showKeyboard(this, searchEditText);
    }

    public final boolean onMaskTouch(View view, MotionEvent motionEvent) {
        KeyboardUtil.hideKeyboardForView(this, searchEditText);
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboard(this);
        // Disposing stops debounced text events from reaching performSearch once the activity is
        // gone.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Fetches the whole conversation list as one page (offset 0, count Integer.MAX_VALUE). Success
     * caches it, rebuilds the map and moves on to filterConversations; a null result counts one
     * finished search and starts no message search. On error, the message search still runs when
     * this seq is current and the mode is not USER, and outside MESSAGE mode the failed
     * conversation search is counted.
     */
    public final void loadConversations(String keyword, AtomicInteger seq) {
        V2TIMManager.getConversationManager().getConversationList(0, Integer.MAX_VALUE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                conversationResult = v2TIMConversationResult;
                if (conversationResult != null) {
                    conversationMap.clear();
                    for (V2TIMConversation conv : conversationResult.getConversationList()) {
                        conversationMap.put(conv.getConversationID(), conv);
                    }
                    filterConversations(keyword, seq);
                } else {
                    showEmptyIfDone(keyword, seq);
                }
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, keyword + " search Conversation err. code:" + code + " desc:" + desc);
                if (searchType != SearchType.USER && seq == searchSeq && !isDestroyed()) {
                    searchMessages(keyword, seq);
                }
                if (searchType != SearchType.MESSAGE) {
                    showEmptyIfDone(keyword, seq);
                }
            }
        });
    }

    /**
     * A conversation row opens a chat. When the larger of the message list size and
     * getMessageCount is exactly 1 (list 1, count 1), that message is passed as the last argument;
     * a count such as 3 opens a plain chat. A more row opens a new search screen limited to users
     * or to messages, with the trimmed keyword; title rows match no branch and do nothing.
     */
    public final void onResultClick(View view, int position, SearchItem item) {
        KeyboardUtil.hideKeyboardForView(this, searchEditText);
        if (item.conversation != null) {
            if (item.searchResult != null && CollectionUtils.isNotEmpty(item.searchResult.getMessageList())
                    && Math.max(CollectionUtils.size(item.searchResult.getMessageList()), item.searchResult.getMessageCount()) == 1) {
                IMUtils.chatWithUser(this, item.conversation.getUserID(), null, null, item.searchResult.getMessageList().get(0));
            } else {
                IMUtils.chatWithUser(this, item.conversation.getUserID(), "", null, null);
            }
        } else if (item.moreTextRes == R.string.social_more_user) {
            Intent intent = new Intent(this, ChatSearchActivity.class);
            intent.putExtra(EXTRA_SEARCH_TYPE, SearchType.USER);
            intent.putExtra(EXTRA_SEARCH_KEYWORD, searchEditText.getText().toString().trim());
            startActivity(intent);
        } else if (item.moreTextRes == R.string.social_more_chat_history) {
            Intent intent = new Intent(this, ChatSearchActivity.class);
            intent.putExtra(EXTRA_SEARCH_TYPE, SearchType.MESSAGE);
            intent.putExtra(EXTRA_SEARCH_KEYWORD, searchEditText.getText().toString().trim());
            startActivity(intent);
        }
    }

    /**
     * Every query gets a fresh counter starting at SEARCH_NONE as the current token. An empty
     * query only clears both lists and hides the empty view; no search starts.
     */
    public final void performSearch(String query) {
        Log.verbose(TAG, "searchHistory " + query);
        keywordTextView.setText(query);
        conversationAdapter.setData(null);
        messageAdapter.setData(null);
        emptyGroupView.setVisibility(View.INVISIBLE);

        // A new object, not a reset: callbacks of earlier searches still hold the old token, fail
        // the identity check against searchSeq and are ignored.
        searchSeq = new AtomicInteger(SEARCH_NONE);
        if (TextUtils.isEmpty(query)) {
            emptyGroupView.setVisibility(View.INVISIBLE);
            return;
        }

        startSearch(query, searchSeq);
    }

    /**
     * Uses the cached conversation list when present and loads it otherwise; both paths reach
     * filterConversations, which also starts the message search.
     */
    public final void startSearch(String query, AtomicInteger seq) {
        conversationAdapter.setData(null);
        if (conversationResult != null) {
            filterConversations(query, seq);
        } else {
            loadConversations(query, seq);
        }
    }

    /**
     * Searches local messages in all conversations (null conversation ID) for the single keyword.
     * Success hands the items to filterMessages; failure counts as a finished empty search.
     */
    public final void searchMessages(String keyword, AtomicInteger seq) {
        messageAdapter.setData(null);

        V2TIMMessageSearchParam param = new V2TIMMessageSearchParam();
        param.setConversationID(null);
        param.setKeywordList(Collections.singletonList(keyword));
        param.setMessageTypeList(Collections.singletonList(1));

        V2TIMManager.getMessageManager().searchLocalMessages(param, new V2TIMValueCallback<V2TIMMessageSearchResult>() {
            @Override
            public void onSuccess(V2TIMMessageSearchResult result) {
                Log.verbose(TAG, keyword + " search history success. " + result);
                filterMessages(keyword, seq, result.getMessageSearchResultItems());
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, keyword + " search history err. code:" + code + " desc:" + desc);
                showEmptyIfDone(keyword, seq);
            }
        });
    }

    public final void filterConversations(String keyword, AtomicInteger seq) {
        // Stale or destroyed searches stop here without being counted.
        if (seq != searchSeq || isDestroyed()) {
            return;
        }

        // The message search starts before user filtering, so USE_MESSAGE runs both searches and
        // MESSAGE runs only this one.
        if (searchType != SearchType.USER) {
            searchMessages(keyword, searchSeq);
        }
        if (searchType == SearchType.MESSAGE) {
            // Message-only mode shows no user results.
            return;
        }

        // An empty conversation list counts as a finished search with no user matches.
        if (!CollectionUtils.isNotEmpty(conversationResult.getConversationList())) {
            conversationRecyclerView.setVisibility(View.GONE);
            showEmptyIfDone(keyword, seq);
            return;
        }
        // The first row is a section title, so a later size of 1 means no conversation matched.
        List<SearchItem> dataList = new ArrayList<>();
        SearchItem titleItem = new SearchItem();
        titleItem.titleRes = R.string.social_user;
        dataList.add(titleItem);
        for (V2TIMConversation c : conversationResult.getConversationList()) {
            // Matching is a case-sensitive substring test on the display name; conversations
            // without one are skipped.
            if (c.getShowName() != null && c.getShowName().contains(keyword)) {
                // In USE_MESSAGE at most three users are listed: a fourth match meets title plus
                // three rows (size 4), adds a more row and stops. For example, matches A, B, C, D
                // give title, A, B, C, more.
                if (searchType == SearchType.USE_MESSAGE && dataList.size() == 4) {
                    SearchItem moreItem = new SearchItem();
                    moreItem.moreTextRes = R.string.social_more_user;
                    dataList.add(moreItem);
                    break;
                }
                SearchItem item = new SearchItem();
                item.conversation = c;
                dataList.add(item);
            }
        }
        // Only the title row means nothing matched.
        if (dataList.size() <= 1) {
            conversationRecyclerView.setVisibility(View.GONE);
            showEmptyIfDone(keyword, seq);
        } else {
            conversationAdapter.setSearchData(keyword, dataList);
            conversationRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Counts finished searches; the empty view shows once every search that ran found nothing.
    public final void showEmptyIfDone(String keyword, AtomicInteger seq) {
        // The counter is bumped even for stale searches; nothing reads those counters again.
        int cnt = seq.incrementAndGet();
        if (isDestroyed() || seq != searchSeq) {
            return;
        }
        // In USE_MESSAGE both the user and the message side must end empty (count 2) before the
        // empty view shows; a single-type mode shows it on the first count. If users matched, that
        // side never counts, so the view stays hidden.
        if (cnt == 2 || searchType == SearchType.USER || searchType == SearchType.MESSAGE) {
            emptyGroupView.setVisibility(View.VISIBLE);
        }
    }

    public final void filterMessages(String keyword, AtomicInteger seq, List<V2TIMMessageSearchResultItem> messages) {
        // A null list, a destroyed screen and a stale token all count as a finished search; the
        // stale and destroyed cases are then ignored inside showEmptyIfDone.
        if (messages == null || isDestroyed() || seq != searchSeq) {
            showEmptyIfDone(keyword, seq);
            return;
        }

        List<SearchItem> dataList = new ArrayList<>();
        SearchItem titleItem = new SearchItem();
        titleItem.titleRes = R.string.social_chat_history;
        dataList.add(titleItem);
        for (V2TIMMessageSearchResultItem item : messages) {
            // The cap is checked before the item is tested, so in USE_MESSAGE a more row is added
            // once three message rows are listed and any further item remains.
            if (searchType == SearchType.USE_MESSAGE && dataList.size() == 4) {
                SearchItem moreItem = new SearchItem();
                moreItem.moreTextRes = R.string.social_more_chat_history;
                dataList.add(moreItem);
                break;
            }
            // An item is kept when it reports more than one message or has a non-empty message
            // list, and only if its conversation is in conversationMap.
            if (item != null && (item.getMessageCount() > 1 || CollectionUtils.isNotEmpty(item.getMessageList()))) {
                Log.verbose(TAG, "message ConversationID:" + item.getConversationID() + " cnt:" + item.getMessageCount());
                V2TIMConversation conv = conversationMap.get(item.getConversationID());
                if (conv != null) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.conversation = conv;
                    searchItem.searchResult = item;
                    dataList.add(searchItem);
                }
            }
        }

        // Rows beyond the title are shown; otherwise the message side counts as finished and
        // empty.
        if (dataList.size() > 1) {
            messageAdapter.setSearchData(keyword, dataList);
        } else {
            showEmptyIfDone(keyword, seq);
        }
    }

    /**
     * Lifecycle overrides wrap the super calls in page and launch tracing and add no other
     * behaviour.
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

    /**
     * USER lists only conversations matched by name, MESSAGE only message hits, and USE_MESSAGE
     * both, with capped sections.
     */
    public enum SearchType {
        USER,
        MESSAGE,
        USE_MESSAGE
    }
}
