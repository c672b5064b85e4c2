/*
 * Builds the ordered list of startup jobs, adding the chat job only in the main process. It
 * records the construction time that CacheCleanTask uses as its cutoff and posts the delayed cache
 * sweep. Callers run the jobs with initJobs.
 */
package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meldenex.social.util.SystemInfoUtil;
import com.meldenex.social.util.StringUtil;
import com.meldenex.social.util.MainThreadPoster;

import app.async.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.List;

public class InitJobManager {

    public static final String TAG = "InitJobManager";
    public final List<InitJob> jobs = new ArrayList<>();
    public long startTimeMillis;

    public InitJobManager(@NonNull Context context) {
        startTimeMillis = System.currentTimeMillis();
        String currentProcessName = SystemInfoUtil.getProcessName(context);
        // A null process name counts as the main process, so the chat job is still added when the
        // name can't be read.
        boolean isMainProcess = (currentProcessName == null || StringUtil.isEqual("com.meldenex.social", currentProcessName));

        jobs.add(new MmkvInitJob());
        jobs.add(new QtInitJob());
        if (isMainProcess) {
            jobs.add(new ImInitJob());
        }
        jobs.add(new ConfigJob());
        jobs.add(new UtilInitJob());
        jobs.add(new BaiduInitJob());
        jobs.add(new SchedulerInitJob());

        scheduleCacheCleanup();
    }

    public static long getStartTime(InitJobManager manager) {
        return manager.startTimeMillis;
    }

    public final void scheduleCacheCleanup() {
        // Posted with a 30,000 ms delay; once it runs, the sweep itself is handed to a background
        // runner.
        MainThreadPoster.postDelayedWhenIdle(this::runCacheCleanup, 30_000);
    }

    public final void runCacheCleanup() {
        AsyncTaskRunner.execute(new CacheCleanTask(this));
    }

    public void initJobs(@NonNull Context context) {
        for (InitJob job : jobs) {
            job.init(context);
        }
    }

}
