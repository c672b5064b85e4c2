/*
 * Shows a bottom-anchored input screen that suggests text as the user types and returns the chosen
 * text to the caller as an activity result. onCreate reads the title, hint, suggestion type,
 * initial text and length bounds from the launching intent, then sets up the list, the input and
 * the buttons. Typed text passes through a 300 ms debounce into handleTips, which takes
 * suggestions from a per-keyword cache or from a network call; the request field marks the one
 * call whose answer may still update the list. Saving or tapping a suggestion goes through
 * saveAndFinish, which sets RESULT_OK with the text and a flag telling which path was used.
 */
package com.meldenex.social.ui.tips;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;
import app.base2.TextListAdapter;
import app.tips.TipsClickListener;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.TipsResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.meldenex.social.widget.SocialInputLayout;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import com.jakewharton.rxbinding4.widget.RxTextView;

public class TipsActivity extends BaseActivity {

    public static final String TAG = "TipsActivity";

    public static final String TITLE_KEY = "KEY_TITLE";

    public static final String HINT_KEY = "KEY_HINT";

    public static final String TYPE_KEY = "KEY_TYPE";

    public static final String RESULT_CONTENT_KEY = "RESULT_CONTENT";

    public static final String RESULT_BY_CLICK_KEY = "RESULT_IS_BY_CLICK";

    /**
     * 联想请求防抖
     */
    public static final long DEBOUNCE_MILLIS = 300;

    public EditText input;

    /**
     * Lower bound on the trimmed length the save button accepts; replaced by the intent's
     * KEY_MIN_LENGTH extra when one is present.
     */
    public int minLength = 1;

    /**
     * Upper bound enforced by a LengthFilter on the input; it is raised to minLength if the intent
     * asks for less, e.g. min 5 and max 3 give 5.
     */
    public int maxLength = 30;

    /**
     * Suggestion category sent with each request; while it is empty, handleTips returns at once,
     * so no suggestions ever appear.
     */
    @NonNull
    public String tipsType = "";

    /**
     * The latest suggestion call still in flight, or null when none is pending; the callbacks
     * compare against it to ignore answers from superseded calls.
     */
    @Nullable
    public Call<TipsResponse> request;

    public TextListAdapter<String> adapter;

    /**
     * Suggestions keyed by lower-cased keyword, filled by every successful response, including
     * responses from calls already superseded, so going back to an earlier keyword needs no new
     * request. Entries are never removed while the activity lives.
     */
    public final Map<String, List<String>> cache = new HashMap<>();

    /**
     * Holds the text-change subscription so onDestroy can end it.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Clears the content and window backgrounds and stretches the window to full width and height
     * with bottom gravity, so only the layout's own views are drawn.
     */
    private void setupWindow() {
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.setBackgroundColor(0);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Must run after setupRecyclerView, because both the text subscription and onResume reach
     * handleTips, which uses adapter.
     */
    private void setupInput(@Nullable Intent intent) {
        SocialInputLayout inputLayout = findViewById(R.id.input_layout);
        input = inputLayout.getEditText();
        String nullableHint = HINT_KEY;
        input.setHint(StringUtil.nullToEmpty(intent != null ? intent.getStringExtra(nullableHint) : ""));
        // Each edit is debounced, trimmed and dropped if it equals the previously emitted value,
        // then handled on the main thread; an error is only printed and ends the subscription.
        disposables.add(RxTextView.textChanges(input)
                //防抖
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .map(String::trim)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleTips, Throwable::printStackTrace));
        // The filter is installed before the setText call below, so an initial text longer than
        // maxLength is also cut to maxLength characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        input.setFilters(filters);

        // 延迟弹出键盘
        input.postDelayed(this::showKeyboard, 200);
        // Setting the initial text fires a text change, so the debounced stream also emits the
        // initial keyword.
        input.setText(initData);
        ViewUtil.setSelection(input, initData.length());
    }

    public final void showKeyboard() {
        KeyboardUtil.showKeyboard(this, input);
    }

    /**
     * Rejects input whose trimmed length is below minLength with a formatted toast; e.g. with
     * minLength 2, "  a " trims to length 1 and is refused. Otherwise it returns the trimmed text,
     * flagged as not chosen from the list.
     */
    private void onSaveClick(View view) {
        if (input.getText().toString().trim().length() < minLength) {
            String tips = String.format(getString(R.string.social_please_input_at_least), minLength);
            ToastUtil2.show(tips);
            return;
        }
        saveAndFinish(input.getText().toString().trim(), false);
    }

    /**
     * Static entry point that forwards a list item tap to onTipClick on the given activity.
     */
    public static void callItemClick(TipsActivity activity, View item, int position, String data) {
        activity.onTipClick(item, position, data);
    }

    /**
     * Returns the tapped suggestion unchanged, flagged as chosen by click; item and position are
     * not used.
     */
    public final void onTipClick(View item, int position, String data) {
        saveAndFinish(data, true);
    }

    /**
     * Closes without calling setResult, so the caller gets a cancel unless a result was set
     * earlier.
     */
    private void onCloseClick(View view) {
        KeyboardUtil.hideKeyboard(TipsActivity.this);
        finish();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TextListAdapter<>(R.layout.tips_item, R.id.tips_tv);
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new TipsClickListener(this));
    }

    /**
     * Decides where suggestions for the trimmed keyword come from. An empty keyword clears the
     * list, and a cached key is shown at once. Any other keyword clears the list, cancels the
     * pending call and starts a new one. Because the key is lower-cased, "Cat" and "cat" share one
     * cache entry, although the request sends the keyword as typed.
     */
    private void handleTips(@NonNull String keyword) {
        if (TextUtils.isEmpty(tipsType)) {
            return;
        }
        Log.verbose(TAG, "handleTips " + keyword);
        String key = keyword.toLowerCase(); // 忽略大小写，统一小写作为缓存key
        if (TextUtils.isEmpty(keyword)) {
            adapter.setData(null);
        } else if (cache.containsKey(key)) {
            Log.verbose(TAG, "use cache");
            adapter.setData(cache.get(key));
        } else {
            adapter.setData(null);
            cancelLastRequest();
            Log.verbose(TAG, "new request");
            Call<TipsResponse> call = ApiClient.getPhotoService().getSuggestTips(new SuggestSearchRequest(tipsType, keyword));
            bindApiCallLifecycle(call);
            // Recorded before enqueue so the callbacks can tell whether this call is still the
            // latest one.
            request = call;
            call.enqueue(new ResultCallback<TipsResponse>() {
                @Override
                public void onSuccess(@NonNull TipsResponse response) {
                    // 缓存结果
                    cache.put(key, response.getData());

                    // A newer call has replaced this one, so the result stays cached but must not
                    // overwrite the list.
                    if (request != call) {
                        return;
                    }

                    // The list is updated only if the screen is resumed and the input still trims
                    // to this keyword. For example, if the answer for "ab" arrives while the
                    // screen is paused, it is only cached, and onResume later shows it from the
                    // cache.
                    if (isActivityResumed()
                            && TextUtils.equals(input.getText().toString().trim(), keyword)) {
                        Log.verbose(TAG, keyword + " request complete, keyword not changed.");
                        adapter.setData(response.getData());
                    } else {
                        Log.verbose(TAG, keyword + " request complete, keyword changed.");
                    }
                    // Clearing the field leaves cancelLastRequest nothing to cancel once this call
                    // has answered.
                    request = null;
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Errors from superseded calls are ignored. Errors from the current call are
                    // logged and nothing is cached, so the same keyword is requested again next
                    // time.
                    if (request != call) {
                        return;
                    }

                    Log.errorWithCrashLog(TAG, keyword + " request error", e);
                    request = null;
                }
            });
        }
    }

    /**
     * 未回来的联想请求取消
     */
    private void cancelLastRequest() {
        // Cancelling before each new call is started keeps at most one suggestion call from
        // handleTips outstanding.
        if (request != null) {
            Log.verbose(TAG, "cancel last request");
            request.cancel();
            request = null;
        }
    }

    public static final String MIN_LENGTH_KEY = "KEY_MIN_LENGTH";

    public static final String MAX_LENGTH_KEY = "KEY_MAX_LENGTH";

    public static final String INIT_DATA_KEY = "KEY_INIT_DATA";


    /**
     * Trimmed initial text from KEY_INIT_DATA, placed in the input when it is set up.
     */
    @NonNull
    public String initData = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tips_activity);

        Intent intent = getIntent();
        String title = StringUtil.nullToEmpty(intent != null ? intent.getStringExtra(TITLE_KEY) : "");
        TextView titleTextView = findViewById(R.id.title_tv);
        titleTextView.setText(title);
        tipsType = StringUtil.nullToEmpty(intent != null ? intent.getStringExtra(TYPE_KEY) : "");
        // Trimmed so the initial text matches the trimmed keywords that handleTips compares
        // against.
        initData = StringUtil.nullToEmpty(intent != null ? intent.getStringExtra(INIT_DATA_KEY) : "").trim();
        if (intent != null) {
            // Missing extras keep the field defaults of 1 and 30, and maxLength is then raised to
            // at least minLength.
            minLength = intent.getIntExtra(MIN_LENGTH_KEY, minLength);
            int newMax = intent.getIntExtra(MAX_LENGTH_KEY, maxLength);
            maxLength = Math.max(minLength, newMax);
        }
        Log.verbose(TAG, "onCreate title:" + title + " type:" + tipsType);

        setupWindow();
        setupRecyclerView();
        setupInput(intent);

        ClickUtils.setClickListener(findViewById(R.id.close_btn), this::onCloseClick);
        ClickUtils.setClickListener(findViewById(R.id.save_btn), this::onSaveClick);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * The result always carries a non-null string and the click flag. The pending suggestion call
     * is cancelled so it does not keep running after the screen closes.
     */
    public final void saveAndFinish(String content, boolean isByClick) {
        Log.verbose(TAG, "save " + content + " byClick:" + isByClick);
        Intent intent = new Intent();
        intent.putExtra(RESULT_CONTENT_KEY, StringUtil.nullToEmpty(content));
        intent.putExtra(RESULT_BY_CLICK_KEY, isByClick);
        setResult(RESULT_OK, intent);
        KeyboardUtil.hideKeyboard(TipsActivity.this);
        cancelLastRequest();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        KeyboardUtil.hideKeyboard(TipsActivity.this);
        if (disposables != null) {
            // Ends the debounced text subscription so no more keywords reach handleTips after
            // destruction.
            disposables.dispose();
        }
    }

    /**
     * Refreshes suggestions for the current text on every return to the screen; answers that
     * arrived while paused were cached but not shown, and are shown here from the cache.
     */
    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        // 按当前输入刷新联想内容
        handleTips(input.getText().toString().trim());
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    /**
     * The remaining lifecycle overrides only wrap the super calls with page tracing markers and
     * add no other behavior.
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
