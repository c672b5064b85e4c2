/*
 * Cancels a Retrofit call when its lifecycle owner reaches one chosen event, ON_STOP unless
 * another is given. Once the observer is registered, each of the three annotated handlers compares
 * its own event with cancelEvent and cancels the call only on a match and only if the call is not
 * already cancelled.
 */
package com.meldenex.social.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import retrofit2.Call;

public class ApiCallObserver implements LifecycleObserver {
    public final Call<?> call;
    public final Lifecycle.Event cancelEvent;


    public ApiCallObserver(Call<?> call) {
        this(call, Lifecycle.Event.ON_STOP);
    }

    /**
     * A cancelEvent other than ON_PAUSE, ON_STOP or ON_DESTROY matches no handler, so the call is
     * then never cancelled by this observer; a null call is tolerated by every handler.
     */
    public ApiCallObserver(Call<?> call,Lifecycle.Event cancelEvent){
        this.call = call;
        this.cancelEvent = cancelEvent;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        if(cancelEvent == Lifecycle.Event.ON_DESTROY){
            if(call != null && !call.isCanceled()){
                call.cancel();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        if(cancelEvent == Lifecycle.Event.ON_PAUSE){
            if(call != null && !call.isCanceled()){
                call.cancel();
            }
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        if(cancelEvent == Lifecycle.Event.ON_STOP){
            if(call != null && !call.isCanceled()){
                call.cancel();
            }
        }
    }
}
