/*
 * Fetches recommendation data ahead of use and keeps it in one static slot that expires. A
 * successful prefetch stores the response data and schedules a main-handler task that clears the
 * slot ten minutes later. consumeCachedData hands the data out once, empties the slot and cancels
 * that pending task.
 */
package app.conversation;

import androidx.annotation.NonNull;

import com.meldenex.social.net.ApiClient;
import com.meldenex.social.net.ResultCallback;
import com.meldenex.social.net.model.response.RecommendData;
import com.meldenex.social.net.model.response.RecommendResponse;
import com.meldenex.social.util.Log;
import com.meldenex.social.util.MainThreadPoster;

public final class ConversationRecommendUtil {

    public static final String TAG = "ConversationRecommendUtil";

    public static RecommendData cachedData;


    public static final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            setCachedData(null);
        }
    };

    public static Runnable getRefreshTask() {
        return refreshTask;
    }

    public static void setCachedData(RecommendData cachedData) {
        ConversationRecommendUtil.cachedData = cachedData;
    }

    public static RecommendData consumeCachedData() {
        RecommendData data = cachedData;
        // Clearing here makes each prefetched result usable once; a second call returns null until
        // the next successful prefetch.
        cachedData = null;
        MainThreadPoster.getMainHandler().removeCallbacks(refreshTask);
        return data;
    }

    /**
     * 预加载推荐数据
     */
    public static void prefetch() {
        ApiClient.getChatGameService().getRecommend().enqueue(new ResultCallback<RecommendResponse>() {
            @Override
            public void onError(@NonNull Throwable throwable) {
                Log.errorWithCrashLog(TAG, "prefetch", throwable);
            }

            @Override
            public void onSuccess(@NonNull RecommendResponse response) {
                Log.verbose(TAG, "prefetch success");
                setCachedData(response.getData());
                MainThreadPoster.getMainHandler().removeCallbacks(refreshTask);
                // 1000 * 60 * 10 ms is 600000 ms, ten minutes; the removal just above keeps only
                // one expiry pending when prefetches overlap.
                MainThreadPoster.getMainHandler().postDelayed(refreshTask, 1000 * 60 * 10L);
            }
        });
    }
}
