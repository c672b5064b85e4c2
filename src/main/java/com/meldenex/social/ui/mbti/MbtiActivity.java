/*
 * Shows one user's MBTI result page. The target user id comes from the launching intent, either an
 * extra or a deep-link query. The result for that id is fetched over the network and bound into an
 * icon, texts, four score rows and a two-column match grid. The content stays hidden until
 * bindData gets non-null data. Both bottom buttons open MbtiAnswerActivity. When the page shows
 * the signed-in user's own result and the test returns RESULT_OK, it rebinds from the cached
 * profile, or reloads if none is cached, and passes RESULT_OK on to its own caller.
 */
package com.meldenex.social.ui.mbti;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base2.BaseActivity;

import com.meldenex.social.R;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.loading.ProfileLoadHelper;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.request.UserPageRequest2;
import com.meldenex.social.net.model.response.MbtiData;
import com.meldenex.social.net.model.response.MbtiResponse;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ViewUtil;
import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.umeng.pagesdk.PageManger;

import app.analytics.EventTracker;

public class MbtiActivity extends BaseActivity {
    public ScrollView scrollView;
    public View contentGroup;
    public ImageView iconView;
    public TextView nameView;
    public TextView contentView;
    public TextView jieXiView;

    /**
     * Created with the activity so initView can attach it to the grid and bindData can refill it
     * on every bind.
     */
    public final MbtiMatchAdapter matchAdapter = new MbtiMatchAdapter();

    public View answerAgainView;
    public View beginAnswerView;
    /**
     * Zero means no id was resolved; onCreate closes the screen in that case.
     */
    public long userId;
    /**
     * The last bound result, compared by reference in bindData to skip rebinding the same object.
     */
    public MbtiData mbtiData;

    @Override
    public String getPageName() {
        // Same page name as MbtiAnswerActivity returns.
        return "mbti_page";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbti_activity);
        // With FLAG_LAYOUT_NO_LIMITS the window draws under the status bar, so the title layout
        // gets the status-bar height as its top margin next.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );
        int paddingTop = ViewUtil.getStatusBarHeightOf(this);
        ViewUtil.setMargins(
                findViewById(R.id.title_layout),
                0,
                paddingTop,
                0,
                0
        );
        // title bar
        ViewUtil.setTitleBarRes(this, R.drawable.topbar_ico_back, R.string.social_mbti_test);
        // If neither the extra nor the URI yields a non-zero id, the screen finishes before any
        // view or request is set up; the trace end is recorded here because the early return skips
        // the one at the bottom.
        readUserId();
        if (userId == 0) {
            finish();
            PageManger.onTracePageEnd(this, "onCreate", true);
            return;
        }
        initView();
        loadData();
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * The USER_ID long extra wins. Only when it is missing or 0 is the "userId" query parameter of
     * the data URI parsed. For example, userId=42 yields 42, while a missing parameter makes
     * parseLong(null) throw, which is logged and leaves 0.
     */
    private void readUserId() {
        Intent intent = getIntent();
        // With no intent, userId keeps its default of 0.
        if (intent == null) {
            return;
        }
        userId = intent.getLongExtra("USER_ID", 0);
        if (userId == 0) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    userId = Long.parseLong(uri.getQueryParameter("userId"));
                } catch (Exception e) {
                    Log.verboseWithThrowable(TAG, "userid parse error", e);
                }
            }
        }
    }

    private void onAnswerAgainClick(View view) {
        startAnswer();
    }

    private void onBeginAnswerClick(View view) {
        startAnswer();
    }

    /**
     * Fetches the result for userId through CallWithLoading, bound to this lifecycle.
     * onAnswerResult also calls this as a fallback when no profile is cached. On failure the
     * screen closes and a load-failed message is shown; on success the data goes to bindData.
     */
    private void loadData() {
        new CallWithLoading<>(ApiClient.getMbtiService().getMbti(new UserPageRequest2(userId, null)),
                getSupportFragmentManager(), false).enqueue(getLifecycle(), new ResultCallback<MbtiResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "loadData failed", t);
                finish();
                NetErrorUtil.showErrorRes(t,  R.string.social_load_failed);
            }

            @Override
            public void onSuccess(@NonNull MbtiResponse response) {
                Log.verbose(TAG, "loadData success");
                forwardData(response.getData());
            }
        });
    }

    private void initView() {
        scrollView = findViewById(R.id.scroll);
        contentGroup = findViewById(R.id.mbti_content_group);
        // INVISIBLE keeps the layout space but hides everything until bindData receives a non-null
        // result.
        contentGroup.setVisibility(View.INVISIBLE);
        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name_tv);
        contentView = findViewById(R.id.content_tv);
        jieXiView = findViewById(R.id.jie_xi_tv);

        answerAgainView = findViewById(R.id.answer_again_tv);
        beginAnswerView = findViewById(R.id.begin_answer_tv);
        ClickUtils.setDebouncedClickListener(answerAgainView, _v -> onAnswerAgainClick(_v));
        ClickUtils.setDebouncedClickListener(beginAnswerView, _v -> onBeginAnswerClick(_v));

        RecyclerView recyclerView = findViewById(R.id.match_types_recycle_view);
        // Scrolling is disabled in both directions, so the two-column grid does not scroll by
        // itself and the outer ScrollView handles page scrolling.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(matchAdapter);
    }

    /**
     * Reached from both bottom buttons. FROM_SELF is added only when viewing one's own profile,
     * which lets the answer screen bring an existing result page to the front afterwards.
     */
    public final void startAnswer() {
        EventTracker.trackPage(this, "test_click");
        Intent intent = new Intent(this, MbtiAnswerActivity.class);
        if (CurrentUser.isCurrentUser(userId)) {
            intent.putExtra(MbtiAnswerActivity.FROM_SELF_EXTRA, true);
        }
        // The outcome arrives through this callback rather than through onActivityResult.
        this.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> onAnswerResult(requestCode, resultCode, data));
    }

    /**
     * Acts only on RESULT_OK while viewing one's own profile. The answer screen stores the new
     * result in the cached profile, so a cached profile is bound directly; without one, the result
     * is fetched again. Setting RESULT_OK reports the change to whoever opened this page.
     */
    public final void onAnswerResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK) {
            if (CurrentUser.isCurrentUser(userId)) {
                UserProfile userProfile = ProfileLoadHelper.getInstance().getData();
                if (userProfile != null) {
                    forwardData(userProfile.mMbtiData);
                } else {
                    loadData();
                }
                // 给被调界面返回结果
                setResult(RESULT_OK);
            }
        }
    }

    private void forwardData(MbtiData data) {
        bindData(data);
    }

    /**
     * Returns early for null or for the very object already bound, so a response with no data
     * leaves the current content as it is. Otherwise it reveals the content, scrolls back to the
     * top, records the data and fills every view.
     */
    public final void bindData(MbtiData data) {
        if (mbtiData == data) {
            return;
        }

        if (data == null) {
            return;
        }

        contentGroup.setVisibility(View.VISIBLE);
        scrollView.scrollTo(0, 0);
        this.mbtiData = data;
        // Glide.with(this) ties the icon request to this activity's lifecycle.
        Glide.with(this).load(data.mIcon).into(iconView);

        nameView.setText(data.mName);
        contentView.setText(data.mSummary);
        jieXiView.setText(data.mDescription);

        if (data.getEValue() < 0 || data.mNValue < 0 || data.mFValue < 0 || data.mJValue < 0) {
            // 有任意一个维度数据不完整，则隐藏各维度数据
            ViewUtil.setVisibilityAll(View.GONE, findViewById(R.id.view_group2));
        } else {
            // The score group is shown again here, since an earlier bind may have hidden it.
            ViewUtil.setVisibilityAll(View.VISIBLE, findViewById(R.id.view_group2));
            MbtiScoreBinder.bindEiRow(findViewById(R.id.mbti_e_i_layout), data.getEValue());
            MbtiScoreBinder.bindNsRow(findViewById(R.id.mbti_n_s_layout), data.mNValue);
            MbtiScoreBinder.bindFtRow(findViewById(R.id.mbti_f_t_layout), data.mFValue);
            MbtiScoreBinder.bindJpRow(findViewById(R.id.mbti_j_p_layout), data.mJValue);
        }

        // Replaces the match grid's items on each bind.
        matchAdapter.setData(data.mMatchItems);

        // 底部两个按钮中，只显示一个
        if (CurrentUser.isCurrentUser(userId)) {
            answerAgainView.setVisibility(View.VISIBLE);
            beginAnswerView.setVisibility(View.GONE);
        } else {
            beginAnswerView.setVisibility(View.VISIBLE);
            answerAgainView.setVisibility(View.GONE);
        }
    }

    /**
     * The lifecycle overrides below only wrap the super calls with page-trace calls.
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

}
