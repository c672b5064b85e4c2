/*
 * A topic picker: the list shows the default topics while the input is empty and search
 * suggestions otherwise. Tapping a topic returns its name, and Save returns the trimmed typed
 * text, both under TOPIC_CONTENT with RESULT_OK. Every text change calls loadTopics, which serves
 * from two caches before making a request: topics for the default list and topicCache for
 * suggestions per query. Each response checks the current input before showing anything, so a late
 * reply for older text does not replace what is on screen.
 */
package com.meldenex.social.ui.moment.publish;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldenex.social.R;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.SuggestSearchRequest;
import com.meldenex.social.net.model.response.MomentData;
import com.meldenex.social.net.model.response.TopicResponse;
import com.meldenex.social.util.KeyboardUtil;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.ToastUtil2;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base2.BaseActivity;
import app.base2.ItemListener;
import app.base2.ItemListenerHelper;
import app.moment.topic.TopicAdapter;

import retrofit2.Call;

/**
 * Lets the user pick a suggested topic or type one. The choice is returned under TOPIC_CONTENT
 * with result -1 (RESULT_OK).
 */
public class AddTopicActivity extends BaseActivity {
    public EditText editText;
    /**
     * Null until the default list first loads successfully; null is what makes loadTopics request
     * it.
     */
    public List<MomentData.Topic> topics;
    public final TopicAdapter topicAdapter = new TopicAdapter();
    /**
     * Keyed by trimmed query and never cleared while the activity lives. Failed searches store
     * nothing, so the same query is requested again next time.
     */
    public final Map<String, List<MomentData.Topic>> topicCache = new HashMap<>();

    private void onCloseClick(View v) {
        finish();
    }

    private void onSaveClick(View v) {
        submitTopic();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_topic);
        // The bottom padding equals the navigation bar height, which keeps the content above that
        // bar.
        findViewById(R.id.content).setPadding(0, 0, 0, SystemInfoUtil.getNavigationBarHeight(this));
        editText = findViewById(R.id.et_tv);
        final TextView textView = findViewById(R.id.cnt);
        final View saveBut = findViewById(R.id.save_btn);
        // Stays disabled until the trimmed input has at least one character.
        saveBut.setEnabled(false);
        saveBut.setOnClickListener(v -> onSaveClick(v));
        findViewById(R.id.close_btn).setOnClickListener(v -> onCloseClick(v));
        // The keyboard is shown 200 ms later through the edit text's queue rather than called
        // directly during onCreate.
        editText.postDelayed(() -> focusEditText(), 200L);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.toString().trim().length();
                // The counter uses the trimmed length, so "  ab " shows "2/15". The 15 is only
                // displayed here, not enforced.
                textView.setText(len + "/15");
                // Runs on every keystroke; queries already cached make no network request.
                loadTopics();
                saveBut.setEnabled(len > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.mask).setOnClickListener((v) -> onMaskClick(v));
        RecyclerView topicList = findViewById(R.id.topic_recycler_view2);
        topicList.setLayoutManager(new LinearLayoutManager(this));
        topicList.setAdapter(topicAdapter);
        topicAdapter.setItemListener(new ItemListener<MomentData.Topic>() {
            @Override
            public boolean onItemLongClick(View view, int position, MomentData.Topic data) {
                return ItemListenerHelper.defaultLongClick(this, view, position, data);
            }

            @Override
            public void onItemClick(View view, int position, MomentData.Topic topic) {
                Intent intent = new Intent();
                // A tapped topic returns its mTopicName, not the typed text.
                intent.putExtra("TOPIC_CONTENT", topic.mTopicName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        loadTopics();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    // Shows cached topics or requests them: the default list for empty input, suggestions otherwise
    private void loadTopics() {
        String trim = this.editText.getText().toString().trim();
        if (trim.isEmpty()) {
            List<MomentData.Topic> list = this.topics;
            if (list != null) {
                this.topicAdapter.setData(list);
                return;
            }
            // The list is cleared while the default topics load.
            this.topicAdapter.setData(new ArrayList<>());
            Call<TopicResponse> topicsCall = ApiClient.getMomentService().getTopicList();
            bindApiCallLifecycle(topicsCall);
            topicsCall.enqueue(new ResultCallback<TopicResponse>() {
                @Override
                public void onSuccess(@NonNull TopicResponse topicResponse) {
                    List<MomentData.Topic> topicList = AddTopicActivity.this.topics;
                    // Only the first successful default response is kept. It is shown only if the
                    // input is still empty when the response arrives.
                    if (topicList == null) {
                        AddTopicActivity.this.topics = topicResponse.getData();
                        if (AddTopicActivity.this.editText.getText().toString().trim().isEmpty()) {
                            AddTopicActivity.this.topicAdapter.setData(AddTopicActivity.this.topics);
                        }
                    }
                }

                @Override
                public void onError(@NonNull Throwable th) {
                    // Errors are only logged. topics stays null, so the next empty input tries
                    // again.
                    Log.errorWithCrashLog(AddTopicActivity.this.TAG,"load", th);
                }
            });
            return;
        }
        final List<MomentData.Topic> cachedTopics = this.topicCache.get(trim);
        if (cachedTopics != null) {
            this.topicAdapter.setData(cachedTopics);
            return;
        }
        // The list is cleared so suggestions for the previous query are not shown during the
        // search.
        this.topicAdapter.setData(new ArrayList<>());
        Call<TopicResponse> searchCall = ApiClient.getMomentService().searchTopics(new SuggestSearchRequest(null, trim));
        bindApiCallLifecycle(searchCall);
        searchCall.enqueue(new ResultCallback<TopicResponse>() {
            @Override
            public void onSuccess(@NonNull TopicResponse topicResponse) {
                // Cached even if the text has since changed, so returning to this query reuses the
                // result.
                AddTopicActivity.this.topicCache.put(trim, topicResponse.getData());
                // For example, if the user types "ca" and then "cat", the reply for "ca" is cached
                // but not shown, because the field now reads "cat".
                if (trim.equals(AddTopicActivity.this.editText.getText().toString().trim())) {
                    AddTopicActivity.this.topicAdapter.setData(topicResponse.getData());
                }
            }

            @Override
            public void onError(@NonNull Throwable th) {
                Log.errorWithCrashLog(AddTopicActivity.this.TAG,"load", th);
            }
        });
    }

    public final void focusEditText() {
        KeyboardUtil.showKeyboard(this, this.editText);
    }

    public final void onMaskClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        // The keyboard is hidden before finishing so it does not stay open over the previous
        // screen.
        KeyboardUtil.hideKeyboard(this);
        super.finish();
        // Called after finish, it turns off the exit animation.
        overridePendingTransition(0, 0);
    }

    private void submitTopic() {
        Log.verbose(TAG, "save");
        String trim = this.editText.getText().toString().trim();
        // Whitespace-only input shows a toast and keeps the screen open.
        if (trim.isEmpty()) {
            ToastUtil2.showToast(R.string.social_input_cannot_empty);
            return;
        }
        Intent intent = new Intent();
        // The trimmed text is returned, not the raw input.
        intent.putExtra("TOPIC_CONTENT", trim);
        setResult(RESULT_OK, intent);
        finish();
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
