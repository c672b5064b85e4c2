/*
 * Logs every lifecycle callback under the subclass's simple name and manages presenters that
 * observe this fragment's lifecycle. In onAttach, attachPresenters swaps in the presenters
 * returned by getPresenters as lifecycle observers. onViewCreated then hands each presenter the
 * root view, and onDestroyView clears it again. bindToStop and bindToLifecycle register an
 * ApiCallObserver that links a Retrofit call to a chosen lifecycle event.
 */
package app.base2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.meldenex.social.base.ApiCallObserver;
import com.meldenex.social.base.BasePresenter;
import com.meldenex.social.util.Log;

import java.util.ArrayList;
import java.util.List;

import core.CoreFragment;
import retrofit2.Call;

public class BaseFragment extends CoreFragment {
    public final String tag = this.getClass().getSimpleName();
    /**
     * Presenters currently registered as lifecycle observers; attachPresenters refills it and the
     * view callbacks below walk it.
     */
    public final List<BasePresenter> presenters = new ArrayList<>();

    public BaseFragment() {
        Log.verbose(tag, "new instance");
    }

    public <T> Call<T> bindToStop(Call<T> call) {
        // Shorthand for binding to ON_STOP; the same call object is returned, so it can be used
        // inline.
        return bindToLifecycle(call, Lifecycle.Event.ON_STOP);
    }

    public <T> Call<T> bindToLifecycle(Call<T> call, Lifecycle.Event event) {
        // What happens to the call at the event is decided by ApiCallObserver; here the call is
        // only registered and returned unchanged.
        getLifecycle().addObserver(new ApiCallObserver(call, event));
        return call;
    }

    /**
     * @return presenters to observe this fragment's lifecycle, or null for none
     */
    @Nullable
    public List<BasePresenter> getPresenters() {
        // A null default means attachPresenters leaves the presenter list empty.
        return null;
    }

    public void finishHostActivity() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    public String getScreenName() {
        return "";
    }

    /**
     * This method is final, so subclasses supply presenters through getPresenters instead. Each
     * call replaces the list with them and registers every listed presenter as a lifecycle observer.
     */
    public final void attachPresenters() {
        // Earlier presenters are unregistered first, otherwise they would keep receiving lifecycle
        // events after being dropped from the list.
        for (BasePresenter presenter : this.presenters) {
            getLifecycle().removeObserver(presenter);
        }
        this.presenters.clear();
        // This local list shadows the field; a null result leaves the field empty.
        List<BasePresenter> presenters = getPresenters();
        if (presenters != null) {
            this.presenters.addAll(presenters);

            for (BasePresenter presenter : this.presenters) {
                getLifecycle().addObserver(presenter);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Log.verbose(tag, "onAttach");
        // Presenters are attached here, before onCreate and onViewCreated, so they are registered
        // by the time the view is handed to them.
        attachPresenters();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.verbose(tag, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.verbose(tag, "onDestroy");
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.verbose(tag, "onDestroyView");

        for (BasePresenter presenter : presenters) {
            // Drops the view reference given in onViewCreated, since the fragment can outlive its
            // view.
            presenter.clearRootView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.verbose(tag, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.verbose(tag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.verbose(tag, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.verbose(tag, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.verbose(tag, "onStop");
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.verbose(tag, "onViewCreated");

        for (BasePresenter presenter : presenters) {
            // Each registered presenter receives the new root view; @CallSuper keeps this step in
            // subclasses.
            presenter.setRootView(view);
        }
    }
}
