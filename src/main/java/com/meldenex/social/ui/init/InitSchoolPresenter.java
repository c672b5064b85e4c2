/*
 * Runs the school step. The user types a school name and gets debounced suggestions. setRootView
 * creates a fresh CompositeDisposable and then calls setupViews, which wires two listeners to the
 * EditText. The text watcher copies every edit into stepViewModel.initData.school and updates the
 * next button. An RxTextView stream trims the text, waits for a pause and calls requestTips.
 * requestTips serves tipsCache hits directly, otherwise issues a network call and tracks it in
 * pendingRequest so stale replies are ignored. Tapping a suggestion reaches fillSchool through
 * SchoolItemListener, and clearRootView disposes the stream.
 */
package com.meldenex.social.ui.init;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventTracker;
import app.base2.BaseFragment;
import app.base2.TextListAdapter;

import watcher.SimpleTextWatcher;
import watcher.TextWatcherDefaults;

import com.meldenex.social.R;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.InputField;
import com.meldenex.social.model.ProfileConfig;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.TipsResponse;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ViewUtil;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import com.jakewharton.rxbinding4.widget.RxTextView;

public class InitSchoolPresenter extends InitPresenter {
    public static final String TAG = "SchoolPresenter";
    public static final long DEBOUNCE_MS = 300L;
    /**
     * Keyed by the lower-cased trimmed keyword, so "ABC" and "abc" share results. Nothing in this
     * class removes entries.
     */
    public final Map<String, List<String>> tipsCache = new HashMap<>();
    public EditText schoolEditText;
    public TextListAdapter<String> adapter;
    /**
     * Holds the newest in-flight tips call. Callbacks compare themselves against it to drop
     * superseded replies.
     */
    @Nullable public Call<TipsResponse> pendingRequest;
    public CompositeDisposable disposables;
    /**
     * The minimum school length for next. It defaults to 1 and is overridden by the profile config
     * in setupViews.
     */
    public int minLength = 1;

    public InitSchoolPresenter(@NonNull BaseFragment fragment, @NonNull PresenterDeps stepManager) {
        super(fragment, stepManager);
    }

    public static void onSchoolSelected(InitSchoolPresenter presenter, View view, int position, String text) {
        presenter.fillSchool(view, position, text);
    }

    @Override
    public int getContainerId() {
        return R.id.init_school_group;
    }

    @Override
    @NonNull
    public EInitStep getStep() {
        return EInitStep.SCHOOL;
    }

    @Override
    public void onNext() {
        super.onNext();
        EventTracker.trackPageWithParam(getHost(), "school_next_click", "user_id", CurrentUser.getUserId());
    }

    @Override
    public void showView() {
        Log.info(TAG, "showView");
        titleView.setText("你的学校是？");
        subtitleView.setText("请填写真实的教育资料");
        subtitleView2.setText("");
        backgroundImage.setImageResource(R.drawable.init_bg_school);

        // A saved school is restored with the cursor at the end. Otherwise the field is cleared
        // and the keyboard opens after 200 ms. Either setText fires the text watcher, which
        // updates initData and the next button.
        if (!TextUtils.isEmpty(stepViewModel.initData.school)) {
            schoolEditText.setText(stepViewModel.initData.school);
            ViewUtil.setSelectionSafe(schoolEditText, stepViewModel.initData.school.length());
        } else {
            schoolEditText.setText("");
            schoolEditText.postDelayed(this::showKeyboard, 200);
        }

        updateNextButtonState();
    }

    /**
     * Expects containerView to be set, which setRootView ensures by calling this after the base
     * setRootView.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setupViews() {
        schoolEditText = containerView.findViewById(R.id.et_tv);
        RecyclerView recyclerView = containerView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        View maskView = containerView.findViewById(R.id.mask_view);
        // Touching the mask hides the keyboard. onMaskTouch returns false, so the touch is not
        // consumed.
        maskView.setOnTouchListener(this::onMaskTouch);

        adapter = new TextListAdapter<>(R.layout.init_tips_item, R.id.tips_tv);
        adapter.setLayoutSpacing(true, 0, ViewUtil.dpToPx(68), 0);
        recyclerView.setAdapter(adapter);

        adapter.setItemListener(new SchoolItemListener(this));

        schoolEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                // The untrimmed text is stored, while the suggestion stream works on trimmed text.
                stepViewModel.initData.school = s.toString();
                InitSchoolPresenter.this.updateNextButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                TextWatcherDefaults.beforeTextChanged(this, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                TextWatcherDefaults.onTextChanged(this, s, start, before, count);
            }
        });

        // Each config field named "学校" replaces the input filters and sets minLength. There is no
        // break, so the last match wins.
        ProfileConfig config = stepViewModel.getProfileConfig().getValue();
        if (config != null && config.mAboutMeItems != null) {
            for (InputField item : config.mAboutMeItems) {
                if (StringUtil.isEqual(item.mName, "学校")) {
                    schoolEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.mMaxTextLen)});
                    minLength = item.mMinTextLen;
                }
            }
        }

        // After 300 ms with no change, the latest text is trimmed, and a value equal to the one
        // before is dropped. For example, quickly typing "ab" then "ab " emits "ab" once. debounce
        // delivers on a background scheduler, so observeOn switches back to the main thread before
        // the adapter is touched.
        Disposable disposable = RxTextView.textChanges(schoolEditText)
                .debounce(DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .map(String::trim)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::requestTips, Throwable::printStackTrace);
        disposables.add(disposable);
    }

    @Override
    public void setRootView(@NonNull View rootView) {
        super.setRootView(rootView);
        // A new container is made on every setRootView, because a disposed CompositeDisposable
        // disposes anything added to it later.
        disposables = new CompositeDisposable();
        setupViews();
    }

    @Override
    public void clearRootView() {
        super.clearRootView();
        // The null check covers clearRootView running before any setRootView.
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void showKeyboard() {
        KeyboardUtil.showKeyboard(schoolEditText.getContext(), schoolEditText);
    }

    private boolean onMaskTouch(View view, MotionEvent event) {
        KeyboardUtil.hideKeyboardForView(schoolEditText.getContext(), schoolEditText);
        return false;
    }

    /**
     * setText fires the text watcher, which stores the choice and updates next, and the debounced
     * stream then looks up tips for the chosen text.
     */
    public final void fillSchool(View view, int position, String text) {
        Log.e(TAG, "input school is " + text);
        schoolEditText.setText(text);
        ViewUtil.setSelectionSafe(schoolEditText, text.length());
    }

    private void cancelPendingRequest() {
        if (pendingRequest != null) {
            Log.info(TAG, "cancel last request");
            pendingRequest.cancel();
            // Clearing the field makes the cancelled call's callbacks fail the pendingRequest
            // check.
            pendingRequest = null;
        }
    }

    private void requestTips(@NonNull String keyword) {
        Log.info(TAG, "handleTips " + keyword);

        // Only the cache key is lower-cased; the request sends the keyword as typed.
        String key = keyword.toLowerCase();
        if (TextUtils.isEmpty(keyword)) {
            adapter.setData(null);
        } else if (tipsCache.containsKey(key)) {
            Log.info(TAG, "use cache");
            adapter.setData(tipsCache.get(key));
        } else {
            // The list is emptied while a new lookup runs, so tips for an older keyword are not
            // left on screen.
            adapter.setData(null);
            cancelPendingRequest();

            Log.info(TAG, "new request");
            Call<TipsResponse> call = ApiClient.getPhotoService().getSuggestTips(new SuggestSearchRequest("学校", keyword));
            fragment.bindToStop(call);
            pendingRequest = call;
            call.enqueue(new ResultCallback<TipsResponse>() {
                @Override
                public void onSuccess(@NonNull TipsResponse response) {
                    // The result is cached before the staleness check, so even a superseded reply
                    // makes a later lookup of the same keyword instant.
                    tipsCache.put(key, response.getData());
                    if (pendingRequest != call) {
                        // already canceled
                        return;
                    }

                    // Results are shown only if the fragment is resumed and the field's trimmed
                    // text still equals this keyword. For example, if a "北大" reply arrives while
                    // the field reads "北大学", it is cached but not shown.
                    if (fragment.isResumed()
                            && TextUtils.equals(schoolEditText.getText().toString().trim(), keyword)) {
                        Log.info(TAG, keyword + " request complete, keyword not changed.");
                        adapter.setData(response.getData());
                    } else {
                        Log.info(TAG, keyword + " request complete, keyword changed.");
                    }
                    pendingRequest = null;
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // Errors from a superseded or cancelled call are ignored. Only the current
                    // call logs and clears pendingRequest.
                    if (pendingRequest == call) {
                        Log.errorWithCrashLog(TAG, keyword + " request error", e);
                        pendingRequest = null;
                    }
                }
            });
        }
    }

    private void updateNextButtonState() {
        // Length counts the untrimmed text. For example, with minLength 2, "a" keeps next disabled
        // and "ab" enables it.
        setNextEnabled(!TextUtils.isEmpty(stepViewModel.initData.school)
                && stepViewModel.initData.school.length() >= minLength);
    }
}
