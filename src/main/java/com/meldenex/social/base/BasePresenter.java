/*
 * Base presenter bound to one BaseFragment: when registered as a lifecycle observer it logs each
 * lifecycle event under the runtime class name. It holds the fragment's root view between
 * setRootView and clearRootView, and manages one loading dialog shown in the fragment's child
 * fragment manager. showLoading and dismissLoading share the loadingDialog field, so at most one
 * dialog is tracked at a time. Cancelling that dialog finishes the hosting activity.
 */
package com.meldenex.social.base;

import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.meldenex.social.loading.LoadingDialog;
import com.meldenex.social.loading.LoadingDialogFragment;
import com.meldenex.social.util.Log;

import app.base2.BaseActivity;
import app.base2.BaseFragment;

public class BasePresenter implements LifecycleObserver {
    /**
     * getClass() is the runtime subclass, so each subclass logs under its own simple name; TAG
     * holds the same string.
     */
    public final String TAG6 = this.getClass().getSimpleName();
    public final String TAG = TAG6;

    @NonNull
    public final BaseFragment fragment;
    @Nullable
    public final BaseActivity host;
    public LoadingDialogFragment loadingDialog;

    public View rootView;

    public BasePresenter(@NonNull BaseFragment fragment){
        this.fragment = fragment;
        // The host is read once here, so if the fragment is not attached yet it stays null for the
        // presenter's life; an activity that is not a BaseActivity makes this cast throw.
        this.host = ((BaseActivity)fragment.getActivity());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onDestroy");

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onPause");
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onResume");
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onStart");

    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onStop");
    }


    @Nullable
    public BaseActivity getHost(){
        return this.host;
    }

    /**
     * Returns the same captured host as getHost.
     */
    @Nullable
    public BaseActivity getHostActivity(){
        return this.host;
    }



    public void dismissLoading(){
        if(loadingDialog != null){
            // Dismiss is tried only while the dialog is attached to a manager; any exception it
            // throws is logged and swallowed.
            if(loadingDialog.isAdded() || loadingDialog.getFragmentManager() != null){
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    Log.s(TAG6,"dismiss",e);
                }
            }
            // Cleared even when dismiss was skipped or failed, so the next showLoading builds a
            // fresh dialog.
            loadingDialog = null;
        }
    }

    /**
     * Only finishes the activity; it is the action run when the loading dialog is cancelled.
     */
    public static void finishActivity(FragmentActivity activity, DialogInterface dialog){
        activity.finish();
    }

    /**
     * After this, rootView is null, so subclass code reading it must check for null.
     */
    public void clearRootView(){
        Log.r(TAG6,this.getClass().getSimpleName()+" onDestroyView");
        rootView = null;
    }

    public void setRootView(View rootView){
        Log.r(TAG6,this.getClass().getSimpleName()+" onViewCreated");
        this.rootView = rootView;
    }

    /**
     * Does nothing when the fragment has no activity or a dialog is already tracked.
     */
    public void showLoading(){
        FragmentActivity activity = this.fragment.getActivity();
        if(activity == null){
            return;
        }
        if(loadingDialog == null){
            LoadingDialog dialog = new LoadingDialog();
            // Cancelling the loading dialog, such as with the back key, finishes the whole
            // activity; touches outside it do not cancel.
            dialog.setCancelListener(dialogInterface -> finishActivity(activity,dialogInterface));
            dialog.setCancelable(true);
            dialog.setCancelOnTouchOutside(false);
            try{
                dialog.show(fragment.getChildFragmentManager(),"load");

                // Stored only after show succeeds; if show throws the field stays null and a later
                // call tries again.
                loadingDialog = dialog;
            }catch (Exception e){
                loadingDialog = null;
            }
        }
    }
}
