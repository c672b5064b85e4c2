/*
 * Searches emojis by keyword in a transparent, bottom-anchored window and returns the tapped
 * EmojiItem to the caller under RESULT_CONTENT. Text typed in the search field passes through an
 * Rx pipeline (debounce, trim, drop repeats) into searchEmoji. searchEmoji serves results from a
 * per-keyword cache or starts a network call. Only the call held in pendingCall may render results
 * or report errors. It renders only while the activity is resumed and the field still holds the
 * same keyword. onResume reruns the current keyword so results skipped while paused appear. The
 * close button hides the keyboard, then finishes 200 ms later.
 */
package com.meldenex.social.ui.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.GridSpacingDecoration;
import app.base2.BaseActivity;
import chat.EmojiClickListener;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.EmojiItem;
import com.meldenex.social.net.model.response.EmojiResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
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

public class SearchEmojiActivity extends BaseActivity {

    /**
     * Quiet period after the last keystroke before a search fires, so typing "c", "ca", "cat"
     * within 300 ms yields a single search for "cat".
     */
    public static final long DEBOUNCE_MILLIS = 300;
    public static final String RESULT_CONTENT_KEY = "RESULT_CONTENT";

    public EditText searchEdit;

    /**
     * Keyed by the lowercased keyword and never cleared while the activity lives; results from
     * superseded calls are stored too, so a later identical search needs no request.
     */
    public final Map<String, List<EmojiItem>> emojiCache = new HashMap<>();
    /**
     * The single in-flight request; callbacks compare against it by identity to tell the latest
     * call from superseded ones.
     */
    @Nullable
    public Call<EmojiResponse> pendingCall;
    /**
     * Holds the text-change subscription so onDestroy can dispose it.
     */
    public final CompositeDisposable mDisposable = new CompositeDisposable();
    public EmojiAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        final String SEGMENT_NAME = "onCreate";
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, true);
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_emoji);

        final Intent intent = getIntent();
        setupWindow();
        // The adapter must exist before bindSearchInput and onResume can trigger searchEmoji,
        // which calls adapter.setData.
        setupRecyclerView();
        bindSearchInput(intent);
        final TextView providerTv = findViewById(R.id.providerTv);
        String duokuShan = "闪萌";
        String s = "搜索结果由 " + duokuShan + " 提供";
        // Colours every occurrence of the provider name in the given ARGB colour.
        providerTv.setText(StringUtil.highlightAll(s, duokuShan, 0xFF979DA8));
        ClickUtils.setDebouncedClickListener(findViewById(R.id.close_btn), this::onTitleLeftClick);

        animateSlideIn(findViewById(R.id.searchEmoji));

        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
    }

    @Override
    public void onResume() {
        final String SEGMENT_NAME = "onResume";
        PageManger.onTracePageBegin(this, SEGMENT_NAME, true);
        super.onResume();
        // On the first resume the field is empty, so this searches "". The debounced initial
        // emission for "" then either hits the cache, if that call has finished, or cancels it and
        // reissues.
        searchEmoji(searchEdit.getText().toString().trim());
        LaunchManager.onTracePage(this, "page_" + SEGMENT_NAME, false);
        PageManger.onTracePageEnd(this, SEGMENT_NAME, true);
    }

    private void onTitleLeftClick(View view) {
        KeyboardUtil.hideKeyboard(this);
        // The delay gives the keyboard time to hide before the window closes.
        searchEdit.postDelayed(new FinishRunnable(this), 200);
    }

    /**
     * A named runnable holding this activity, posted on the search field, whose only action is to
     * finish it.
     */
    public static class FinishRunnable implements Runnable {
        private final SearchEmojiActivity activity;

        FinishRunnable(SearchEmojiActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.finish();
        }
    }

    /**
     * Clears the field after cancelling, so any callback the old call still delivers sees
     * pendingCall no longer equal to it and is ignored.
     */
    public final void cancelLastRequest() {
        if (pendingCall != null) {
            Log.verbose(TAG, "cancel last request");
            pendingCall.cancel();
            pendingCall = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboard(this);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    public final void searchEmoji(@NonNull String str) {
        Log.verbose(TAG, "handleTips " + str);
        // Lowercasing lets "Cat" and "cat" share one cache entry, while the request itself still
        // sends the text as typed.
        final String key = str.toLowerCase();
        if (emojiCache.containsKey(key)) {
            Log.verbose(TAG, "use cache");
            adapter.setData(emojiCache.get(key));
        } else {
            // Empties the grid while the new keyword loads, so results for the previous keyword
            // are not shown under it.
            adapter.setData(null);
            cancelLastRequest();
            Log.verbose(TAG, "new request");
            final Call<EmojiResponse> call = ApiClient.getEmojiService().searchEmojis(new SuggestSearchRequest(str));
            bindApiCallLifecycle(call);
            pendingCall = call;
            call.enqueue(new ResultCallback<EmojiResponse>() {
                @Override
                public void onSuccess(@NonNull EmojiResponse data) {
                    // Cached before the identity check so even a superseded response can serve a
                    // later search for the same key.
                    emojiCache.put(key, data.getData());
                    if (pendingCall != call) {
                        return;
                    }
                    // Covers text changed inside the debounce window with no new call yet, e.g.
                    // the reply for "cat" arriving 100 ms after the user typed "cats": it is
                    // cached but not shown.
                    final boolean shouldRender = isActivityResumed() && TextUtils.equals(searchEdit.getText().toString().trim(), str);
                    if (shouldRender) {
                        Log.verbose(TAG, str + " request complete, keyword not changed.");
                        adapter.setData(data.getData());
                    } else {
                        Log.verbose(TAG, str + " request complete, keyword changed.");
                    }
                    // Cleared once handled, so the next search does not cancel a finished call.
                    pendingCall = null;
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Errors from superseded or cancelled calls are dropped silently; only the
                    // current call logs and shows a message.
                    if (pendingCall == call) {
                        Log.errorWithCrashLog(TAG, str + " request error", e);
                        NetErrorUtil.showErrorRes(e, R.string.social_request_failed);
                        pendingCall = null;
                    }
                }
            });
        }
    }

    /**
     * Makes the window full-size and transparent, anchored to the bottom, so the slide-in panel
     * appears over the previous screen.
     */
    public final void setupWindow() {
        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(layoutParams);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindSearchInput(@Nullable Intent intent) {
        searchEdit = findViewById(R.id.et_tv);
        // debounce delivers on a background scheduler, so observeOn moves searchEmoji back to the
        // main thread. distinctUntilChanged compares trimmed text, so "cat" followed by "cat "
        // triggers no second search.
        mDisposable.add(RxTextView.textChanges(searchEdit)
                .debounce(DEBOUNCE_MILLIS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .map(String::trim)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::searchEmoji, Throwable::printStackTrace));
        findViewById(R.id.mask_view).setOnTouchListener(this::onMaskTouch);
    }

    /**
     * Returns false so the touch is not consumed and still reaches the mask view's other handling
     * after the keyboard hides.
     */
    public final boolean onMaskTouch(View v, MotionEvent event) {
        KeyboardUtil.hideKeyboardForView(this, searchEdit);
        return false;
    }

    public final void setupRecyclerView() {
        // Five columns with 11 dp spacing between cells.
        final int spanCount = 5;
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount));
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, ViewUtil.dpToPx(11), true));
        View inputContainer = findViewById(R.id.searchEmoji);
        // Bottom padding equal to the navigation bar height keeps the panel's content above the
        // system navigation bar.
        inputContainer.setPadding(0, 0,0, SystemInfoUtil.getNavigationBarHeight(this));
        recyclerView.setAdapter(adapter = new EmojiAdapter());
        adapter.setItemListener(new EmojiClickListener(this));
    }

    /**
     * The view and position are ignored; only the tapped item is returned.
     */
    public final void onEmojiItemClick(View view, int pos, EmojiItem emoji) {
        finishWithResult(emoji);
    }

    public final void finishWithResult(EmojiItem emoji) {
        Log.verbose(TAG, "save " + emoji);
        Intent intent = new Intent();
        //通过intent对象返回结果，必须要调用一个setResult方法，
        intent.putExtra(RESULT_CONTENT_KEY, emoji);
        setResult(RESULT_OK, intent);
        KeyboardUtil.hideKeyboard(this);
        // Cancelling here keeps a late response from reaching the adapter of a finishing activity.
        cancelLastRequest();
        finish();
    }

    public final void animateSlideIn(View target) {
        // Hidden until the animation starts so the panel does not show at its final spot first.
        target.setVisibility(View.INVISIBLE);
        // fromXType、toXType：在X轴坐标的延伸方式
        // fromXValue、toXValue：X轴的起始坐标点
        // fromYType、toYType：在Y轴坐标的延伸方式
        // fromYValue、toYValue：Y轴的起始坐标点
        final TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        // Slides from one full own height below to its resting place over 300 ms; setFillAfter
        // keeps the end position.
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        target.startAnimation(translateAnimation);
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

    public class EmojiAdapter extends BaseListAdapter<EmojiItem, EmojiViewHolder> {

        @NonNull
        @Override
        public EmojiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new EmojiViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.search_emoji_item, parent, false));
        }
    }

    public class EmojiViewHolder extends BaseViewHolder<EmojiItem> {

        public final ImageView imageView;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemImage);
        }

        @Override
        public void bind(int position, EmojiItem item) {
            // Loads the item's URL into the cell, centre-cropped; Glide.with(imageView) ties the
            // request to that view.
            Glide.with(imageView).load(item.mUrl).centerCrop().into(imageView);
        }
    }
}
