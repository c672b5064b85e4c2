/*
 * Handles the completion of one queued call: it logs the outcome under the call's tag, forwards it
 * to the caller's callback if there is one, and then posts the drain task, so the next queued call
 * starts only after this one has finished.
 */
package app.test;

import androidx.annotation.NonNull;

import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;
import com.meldenex.social.util.NetErrorUtil;

class DequeueCallback extends ResultCallback<Object> {
        public final RequestQueue.QueuedCall queuedCall;

        public DequeueCallback(RequestQueue.QueuedCall queuedCall) {
            this.queuedCall = queuedCall;
        }

        @Override
        public void onSuccess(@NonNull Object data) {
            Log.verbose(RequestQueue.TAG, queuedCall.tag + " 成功");
            if (queuedCall.callback != null) {
                queuedCall.callback.onSuccess(data);
            }
            // Removing before posting keeps at most one drain task pending, even when the
            // forwarded callback has just posted one through enqueueFirst.
            MainThreadPoster.getMainHandler().removeCallbacks(RequestQueue.getDrainTask());
            MainThreadPoster.getMainHandler().post(RequestQueue.getDrainTask());
        }

        @Override
        public void onError(@NonNull Throwable e) {
            Log.error(RequestQueue.TAG, queuedCall.tag + " " + NetErrorUtil.getServerMessage(e, " 请求失败"));
            if (queuedCall.callback != null) {
                queuedCall.callback.onError(e);
            }
            MainThreadPoster.getMainHandler().removeCallbacks(RequestQueue.getDrainTask());
            MainThreadPoster.getMainHandler().post(RequestQueue.getDrainTask());
        }
    }
