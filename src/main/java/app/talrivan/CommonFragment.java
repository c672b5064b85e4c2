/*
 * Data loads on the first resume and whenever a refresh arrives on the activity-scoped result
 * stream. A refresh that comes while the fragment is not resumed waits in needsReload and is
 * served by the next onResume. Row taps travel from TalriVanAdapter through
 * CommonItemClickListener to onItemClick. A successful comparison also sets the host activity's
 * result to RESULT_OK.
 */
package app.talrivan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import animation.LastItemBottomDecoration;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.model.UserProfile;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.TalriVanCommonData;
import com.meldenex.social.net.model.response.TalriVanCommonResponse;
import com.meldenex.social.ui.talrivan.ContinueAnswerPresenter;
import com.meldenex.social.ui.talrivan.compare.TalriVanCompareActivity;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.NetErrorUtil;
import com.meldenex.social.util.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventTracker;
import app.base2.BaseActivity;
import app.base2.BaseFragment;

/**
 * Lists users from getTalriVanCommon and opens a comparison when one is tapped. It reloads through
 * the shared AnswerViewModel in the same way as MyAnswerFragment.
 */
public class CommonFragment extends BaseFragment {
    public static final String TAG = "TalriVanCommonFragment";
    public final TalriVanAdapter adapter = new TalriVanAdapter();
    public View emptyView;
    public View contentLayout;
    public AnswerViewModel viewModel;
    /**
     * Null until the first valid response, and while it is null every onResume retries the load.
     */
    public TalriVanCommonData commonData;

    /**
     * Set when a refresh arrives while the fragment is not resumed; onResume consumes it and
     * clears it.
     */
    public boolean needsReload;


    @Nullable
    @Override
    public List<BasePresenter> getPresenters() {
        List<BasePresenter> presenters = new ArrayList<>();
        presenters.add(new ContinueAnswerPresenter(this));
        return presenters;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        viewModel = viewModelProvider.get(AnswerViewModel.class);
        // Observed with the fragment's lifecycle, not the view's, so the observer outlives view
        // recreation. LiveData gives its latest value to a new observer once it starts. If true
        // was posted before this fragment existed, it arrives in onStart, where isResumed is
        // false, so needsReload becomes true and onResume loads once.
        viewModel.getResultLiveData().observe(this, this::onRefreshRequested);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ling_xi_common_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentLayout = view.findViewById(R.id.content_layout);
        emptyView = view.findViewById(R.id.empty_group);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LastItemBottomDecoration(
                getResources().getDimensionPixelSize(R.dimen.list_last_line_bottom_margin)));
        adapter.setItemListener(new CommonItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // One load covers both reasons, and the flag is cleared afterwards even when no load was
        // needed.
        if (commonData == null || needsReload) {
            loadData();
        }
        needsReload = false;
    }

    private void loadData() {
        Log.verbose(TAG, "loadData");
        CallWithLoading<TalriVanCommonResponse> callWithLoading = new CallWithLoading<>(
                ApiClient.getChatGameService().getTalriVanCommon(), getChildFragmentManager(), false);

        callWithLoading.enqueue(getLifecycle(), new ResultCallback<TalriVanCommonResponse>() {
            @Override
            public void onError(@NonNull Throwable t) {
                Log.errorWithCrashLog(TAG, "loadData failed", t);
                NetErrorUtil.showErrorRes(t, R.string.social_load_failed);
            }

            @Override
            public void onSuccess(@NonNull TalriVanCommonResponse data) {
                // A response without data keeps the previous commonData and list on screen. If
                // there was none, the next onResume tries again.
                if (data.getData() == null) {
                    Log.error(TAG, "loadData failed, data invalid");
                    ToastUtil2.show(R.string.social_load_failed);
                    return;
                }
                Log.verbose(TAG, "loadData success");
                commonData = data.getData();
                updateList();
            }
        });

    }

    @SuppressLint("DefaultLocale")
    private void updateList() {
        // INVISIBLE rather than GONE keeps each view's space in the layout while swapping which
        // one shows. In the other branch the adapter is cleared with null.
        if (CollectionUtils.isNotEmpty(commonData.mAccountInfos)) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            adapter.setData(commonData.mAccountInfos);
        } else {
            contentLayout.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.setData(null);
        }
    }

    public final void onItemClick(View view, int position, UserProfile item) {
        openCompare(position, item);
    }

    public final void openCompare(int position, UserProfile candidate) {
        Log.verbose(TAG, "compare");
        BaseActivity activity = (BaseActivity) getActivity();
        // getActivity returns null once the fragment is detached, and then nothing is tracked or
        // started.
        if (activity == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("candidate_user_id", candidate.mId);
        params.put("talrivan_score", candidate.mTalriVanScore);
        // Tracks the tap with the candidate's id and score before the compare screen opens.
        EventTracker.trackPageWithParams(getActivity(), "talrivan_other_click", params);

        Intent intent = new Intent(activity, TalriVanCompareActivity.class);
        intent.putExtra("PROFILE", candidate);
        // Only RESULT_OK matters. The host activity reports RESULT_OK to its own caller, and
        // posting true makes every observer of resultLiveData reload, this fragment included.
        // postValue hands the value to the main thread later instead of dispatching it inline.
        activity.startActivityForResultWithCallback(intent, (requestCode, resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                //setActivityResult
                activity.setResult(Activity.RESULT_OK);
                //通知reload
                viewModel.getResultLiveData().postValue(true);
            }
        });
    }

    public final void onRefreshRequested(Boolean result) {
        // The posted value is not read. Any notification triggers a reload, right away if resumed
        // and otherwise deferred.
        if (isResumed()) {
            //direct reload
            loadData();
        } else {
            needsReload = true;
        }
    }
}
