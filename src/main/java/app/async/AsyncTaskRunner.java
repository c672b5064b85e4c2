package app.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background work (file clean-ups) off the main thread, one task at a time.
 */
public final class AsyncTaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private AsyncTaskRunner() {
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
