/*
 * Shows a three-column grid of avatar animation types fetched from the server, lets the user pick
 * some, and posts the picks to an AvatarViewModel shared at activity scope when the next button is
 * clicked. onResume starts loadAvatarTypes while no types are held. The request runs through
 * CallWithLoading with a loading dialog, and AvatarTypeCallback handles the reply: it fills types,
 * builds the adapter and clears loadingCall. The adapter and loadingCall fields act as guards: a
 * non-null adapter means the list is already shown, and a non-null loadingCall means a request is
 * still pending.
 */
package avatar.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.avatar.AvatarViewModel;
import app.base2.BaseFragment;

import com.meldenex.social.R;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.loading.CallWithLoading;
import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.model.response.AvatarAnimTypeData;
import com.meldenex.social.net.model.response.AvatarAnimTypeResponse;
import com.meldenex.social.ui.avatar.RealPersonVerifyPresenter;
import com.meldenex.social.util.ClickUtils;
import com.meldenex.social.util.CollectionUtils;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AvatarSelectTypeFragment extends BaseFragment {
    public static final String TAG = "AvatarSelectTypeFragment";
    public RecyclerView recyclerView;
    public AvatarStyleAdapter
            adapter;
    public TextView maxSelectCountView;
    public TextView errorView;
    public View     nextButton;

    public AvatarViewModel viewModel;
    /**
     * Non-null only while a request is pending; AvatarTypeCallback clears it on success or error,
     * and onDestroyView clears it as well.
     */
    @Nullable public CallWithLoading<AvatarAnimTypeResponse> loadingCall;
    /** all types loaded from server */
    public List<AvatarAnimTypeData.AvatarAnimType> types;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.verbose(TAG, "onCreate");
        // share common states in activity scope
        viewModel = new ViewModelProvider(requireActivity()).get(AvatarViewModel.class);
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.avatar_select_type_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the pending call after cancelling it lets loadAvatarTypes start a fresh request
        // once the view is created again.
        if (loadingCall != null) {
            loadingCall.cancel();
            loadingCall = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.verbose(TAG, "onViewCreated");
        initRecyclerView(view);
        errorView = view.findViewById(R.id.load_error_tv);
        errorView.setTextColor(Color.WHITE);
        ClickUtils.setDebouncedClickListener(errorView, this::onRetryClick);
        nextButton = view.findViewById(R.id.next_step_btn);
        ClickUtils.setDebouncedClickListener(nextButton, this::onNextClick);
        maxSelectCountView = view.findViewById(R.id.max_select_cnt_tv);
        // Kept invisible until AvatarTypeCallback receives the server's maximum selection count
        // and fills in the text.
        maxSelectCountView.setVisibility(View.INVISIBLE);
    }

    public final void initRecyclerView(@NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.style_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
        // A fresh view starts without an adapter, so loadAvatarTypes does not return early and
        // AvatarTypeCallback will build and attach a new one.
        adapter = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The title bar is set both here and in onResume, because showing a hidden fragment does
        // not resume it, and a fragment resumed while hidden must leave the title alone.
        if (!hidden) {
            ViewUtil.setTitleBarRes(requireActivity(), R.drawable.topbar_ico_back_w, R.string.select_ai_avatar_type);
            requireActivity().findViewById(R.id.title_right_btn).setVisibility(View.INVISIBLE);
        }
    }

    @Nullable @Override
    public List<BasePresenter> getPresenters() {
        return ListUtils.asList(new RealPersonVerifyPresenter(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            ViewUtil.setTitleBarRes(requireActivity(), R.drawable.topbar_ico_back_w, R.string.select_ai_avatar_type);
            requireActivity().findViewById(R.id.title_right_btn).setVisibility(View.INVISIBLE);
        }
        // Loading runs only while types is null or empty, so later resumes after a successful load
        // keep the current list.
        if (CollectionUtils.isEmpty(types)) {
            Log.verbose(TAG, "onResume loadAvatarAnimTypes");
            loadAvatarTypes();
        }
    }

    public final void loadAvatarTypes() {
        // The error view is hidden first so a retry clears the previous failure. The adapter check
        // skips loading once data is shown, and the loadingCall check stops a second request from
        // running in parallel.
        errorView.setVisibility(View.INVISIBLE);
        if (adapter != null) {
            return;
        }
        if (loadingCall != null) {
            Log.verbose(TAG, "already loading");
            return;
        }
        Log.verbose(TAG, "load from net");
        // The activity is captured now, so the cancel handler can still finish it even if
        // getActivity would return null by then.
        Activity activity = getActivity();
        // The request is enqueued against the fragment lifecycle and its result goes to
        // AvatarTypeCallback.
        loadingCall = new CallWithLoading<>(ApiClient.getUserService().getAvatarAnimTypes(),
                getChildFragmentManager(),
                true,
                (dialog) -> onLoadingCancelled(activity, dialog)).enqueue(getLifecycle(), new AvatarTypeCallback(this));
    }

    public static void onLoadingCancelled(Activity activity, DialogInterface dialogInterface) {
        Log.verbose(TAG, "user cancel loading, finish");
        if (activity != null) {
            activity.finish();
        }
    }

    private void onRetryClick(View view) {
        Log.verbose(TAG, "retry clicked");
        loadAvatarTypes();
    }

    private void onNextClick(View view) {
        updateSelectedTypes();
    }

    private void updateSelectedTypes() {
        // selected types are posted in the order the server returned them
        if (adapter == null) {
            return;
        }
        List<AvatarAnimTypeData.AvatarAnimType> selectedTypes = new ArrayList<>();
        List<AvatarAnimTypeData.AvatarAnimType> adapterTypes = adapter.getSelectedItems();
        for (AvatarAnimTypeData.AvatarAnimType type : types) {
            if (adapterTypes.contains(type)) {
                selectedTypes.add(type);
            }
        }
        // postValue hands the list to observers on the main thread asynchronously, so it also
        // works when called off the main thread.
        viewModel.getAnimTypesLiveData().postValue(selectedTypes);
    }

    public AvatarStyleAdapter getAdapter() {
        return adapter;
    }

    public List getTypes() {
        return types;
    }

    public TextView getErrorView() {
        return errorView;
    }

    public TextView getMaxSelectCountView() {
        return maxSelectCountView;
    }

    public View getNextButton() {
        return nextButton;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(AvatarStyleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTypes(List types) {
        this.types = types;
    }

    public void setLoadingCall(CallWithLoading loadingCall) {
        this.loadingCall = loadingCall;
    }

}
