/*
 * Runs test requests in series: calls wait in a shared deque, and a single drain task posted to
 * the main-thread handler starts one at a time, with DequeueCallback posting the task again when
 * each call finishes. The class also holds the fixed ids and file locations that the test classes
 * build their requests from.
 */
package app.test;

import android.net.Uri;
import android.os.Environment;

import com.meldenex.social.util.MainThreadPoster;

import java.io.File;
import java.util.ArrayDeque;

import retrofit2.Call;

import com.meldenex.social.net.ResultCallback;

public class RequestQueue {
    public static final String TAG = "TestTools";
    // 一个工具类，记录需要用到的通用数据
    public static final long SAMPLE_USER_ID = 375234;
    public static final long SAMPLE_PEER_ID = 375476;
    public static final int SAMPLE_ID_10002 = 10002;
    public static final int SAMPLE_ID_283 = 283;
    public static final int SAMPLE_ID_26096 = 26096;
    public static final int MOMENT_ID = 8794;
    public static final int COMMENT_ID = 11677;
    public static final int SAMPLE_ID_1182 = 1182;
    public static final int SAMPLE_ID_185 = 185;
    public static final int ACTIVITY_ID = 13467;
    public static final Uri ALBUM_IMAGE_URI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "album.jpg"));
    public static final Uri AVATAR_IMAGE_URI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatarUri.jpg"));
    public static final Uri TEST_GIF_URI = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "test.gif"));
    /**
     * The head is the next call to start; enqueue appends at the tail and enqueueFirst pushes at
     * the head.
     */
    public static final ArrayDeque<QueuedCall> pendingCalls = new ArrayDeque<>();
    public static final Runnable drainTask = RequestQueue::drainNext;

    public static Runnable getDrainTask() {
        return drainTask;
    }

    public static <T> void enqueue(Call<T> call, String tag, ResultCallback callback) {
        pendingCalls.add(new QueuedCall(call, tag, callback));
        // If the chain stopped on an empty queue, this post restarts it; if a call is still in
        // flight, the posted drain starts another call alongside it.
        MainThreadPoster.getMainHandler().removeCallbacks(drainTask);
        MainThreadPoster.getMainHandler().post(drainTask);
    }

    public static <T> void enqueueFirst(Call<T> call, String tag, ResultCallback callback) {
        pendingCalls.addFirst(new QueuedCall(call, tag, callback));
        MainThreadPoster.getMainHandler().removeCallbacks(drainTask);
        MainThreadPoster.getMainHandler().post(drainTask);
    }

    public static void drainNext() {
        QueuedCall queued = pendingCalls.poll();
        // An empty queue ends the chain; nothing is posted again until the next enqueue or
        // enqueueFirst.
        if (queued == null) {
            return;
        }
        // Starts the call asynchronously and returns, so the next call waits for DequeueCallback
        // rather than for this method.
        queued.call.enqueue(new DequeueCallback(queued));
    }

    public static class QueuedCall {
        public Call call;
        public String tag;
        public ResultCallback callback;

        public QueuedCall(Call call, String tag, ResultCallback callback) {
            this.call = call;
            this.tag = tag;
            this.callback = callback;
        }
    }

}
