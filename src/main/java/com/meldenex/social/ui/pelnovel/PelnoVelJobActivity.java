/*
 * Shows a list of score-earning tasks fetched from the feed service, and closes itself when the
 * user acts on a task or the load fails. onCreate builds the non-scrolling list, keeps the content
 * hidden and calls loadJobs. The success callback reveals the content, fills PelnoVelJobAdapter
 * and decides whether the tomorrow prompt shows; an error or an empty reply finishes the screen
 * instead. Each pending row's go button leads through jumpToScheme, which opens the task's scheme
 * and then finishes. The lifecycle overrides only wrap the super calls with page trace calls.
 */
package com.meldenex.social.ui.pelnovel;

import animation.VerticalSpacingDecoration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;
import app.base2.BaseListAdapter;
import app.base2.BaseViewHolder;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.PelnoVelJobItem;
import com.meldenex.social.net.model.response.PelnoVelJobResponse;
import com.meldenex.social.util.ActivityUtil;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.ToastUtil2;
import com.meldenex.social.util.ViewUtil;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import session.SessionUtil;

public class PelnoVelJobActivity extends BaseActivity {

    /**
     * Created with the activity, so the rows and the early-return check in loadJobs share one
     * adapter.
     */
    private final PelnoVelJobAdapter adapter = new PelnoVelJobAdapter();
    private View contentView;
    private View tomorrowView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The trace begins before super.onCreate and ends after loadJobs has started, so the
        // traced span covers layout setup and the request launch.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.blind_box_job);

        contentView = findViewById(R.id.contentLayout);
        // INVISIBLE rather than GONE keeps the layout measured while the request runs; it becomes
        // VISIBLE only on a successful, non-empty reply.
        contentView.setVisibility(View.INVISIBLE);

        tomorrowView = findViewById(R.id.tomorrowTv);

        ClickUtils.setDebouncedClickListener(findViewById(R.id.closeBtn), this::onTitleLeftClick);
        ClickUtils.setDebouncedClickListener(tomorrowView, this::onTomorrowClick);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Both scroll directions are disabled, so the list lays out all of its rows inside the
        // surrounding layout instead of scrolling on its own.
        recyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new VerticalSpacingDecoration(
                ViewUtil.dpToPx(8), ViewUtil.dpToPx(8), 0));
        recyclerView.setAdapter(adapter);

        loadJobs();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    public void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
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
        // LaunchManager receives false here, while the other trace calls in this class pass true.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    private void onTitleLeftClick(View view) {
        finish();
    }

    /**
     * The tomorrow prompt appears only when every task is done, so tapping it simply dismisses the
     * screen, the same as the close button.
     */
    private void onTomorrowClick(View view) {
        finish();
    }

    /**
     * Returns without a request when the adapter already holds rows, so a repeated call does not
     * fetch the list again.
     */
    private void loadJobs() {
        if (adapter.getItemCount() > 0) {
            return;
        }

        CallWithLoading<PelnoVelJobResponse> caller = new CallWithLoading<>(
                ApiClient.getFeedService().getPelnoVelJobs(), getSupportFragmentManager());
        caller.enqueue(getLifecycle(), new ResultCallback<PelnoVelJobResponse>() {
            @Override
            public void onError(@NonNull Throwable error) {
                // A failed request closes the screen first and then reports the error, with
                // social_request_failed as the message resource.
                finish();
                NetErrorUtil.showErrorRes(error, R.string.social_request_failed);
            }

            @Override
            public void onSuccess(@NonNull PelnoVelJobResponse response) {
                if (response.getData() != null && CollectionUtils.isNotEmpty(response.getData().jobs)) {
                    contentView.setVisibility(View.VISIBLE);
                    adapter.setData(response.getData().jobs);

                    // allDone starts true and is ANDed with each item's done flag, so a single
                    // unfinished task hides the prompt; for example, flags true, false, true give
                    // false and GONE.
                    boolean allDone = true;
                    for (PelnoVelJobItem item : response.getData().jobs) {
                        // In review mode, the two tasks whose text1 matches these titles are
                        // forced to done before the AND, so they never keep the prompt hidden.
                        if (SessionUtil.isReviewMode() && (StringUtil.isEqual(item.text1, "学历认证")
                                || StringUtil.isEqual(item.text1, "灵犀问答"))) {
                            item.done = true;
                        }
                        allDone &= item.done;
                    }
                    tomorrowView.setVisibility(allDone ? View.VISIBLE : View.GONE);
                } else {
                    // A null data block or an empty job list counts as a failure: the screen
                    // closes and a generic failure toast shows.
                    finish();
                    ToastUtil2.showRes(R.string.social_request_failed);
                }
            }
        });
    }

    /**
     * Supplies only the row layout; list storage and binding come from BaseListAdapter and
     * PelnoVelJobViewHolder.
     */
    public class PelnoVelJobAdapter extends BaseListAdapter<PelnoVelJobItem, PelnoVelJobViewHolder> {
        @NonNull
        @Override
        public PelnoVelJobViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.blind_box_job_item, parent, false);
            return new PelnoVelJobViewHolder(itemView);
        }
    }

    /**
     * The screen finishes whether or not a route was found; the invalid-link toast shows only when
     * openScheme returned false.
     */
    private void jumpToScheme(String scheme) {
        boolean hasRoute = ActivityUtil.openScheme(this, scheme, null);
        finish();
        if (!hasRoute) {
            ToastUtil2.showText("跳转链接无效");
        }
    }

    public class PelnoVelJobViewHolder extends BaseViewHolder<PelnoVelJobItem> {
        private final TextView title1View;
        private final TextView scoreView;
        private final TextView title2View;
        private final TextView goButton;
        private final ImageView doneIcon;

        public PelnoVelJobViewHolder(@NonNull View itemView) {
            super(itemView);
            title1View = itemView.findViewById(R.id.second1Tv);
            scoreView = itemView.findViewById(R.id.scoreTv);
            title2View = itemView.findViewById(R.id.second2Tv);
            goButton = itemView.findViewById(R.id.goBtn);
            doneIcon = itemView.findViewById(R.id.jobDoneIv);
        }

        @Override
        public void bind(int position, PelnoVelJobItem item) {
            title1View.setText(item.text1);
            title2View.setText(item.text2);
            scoreView.setText("+" + item.score);

            // Done rows show the check icon, and the go button becomes INVISIBLE rather than GONE,
            // so it still takes up its space in the row.
            if (item.done) {
                doneIcon.setVisibility(View.VISIBLE);
                goButton.setVisibility(View.INVISIBLE);
            } else {
                doneIcon.setVisibility(View.INVISIBLE);
                goButton.setVisibility(View.VISIBLE);

                // The listener captures this bound item, so the click opens the scheme of the row
                // as it was at bind time.
                ClickUtils.setDebouncedClickListener(goButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToScheme(item.scheme);
                    }
                });
            }
        }
    }
}
