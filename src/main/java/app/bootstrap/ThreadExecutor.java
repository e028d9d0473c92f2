/*
 * Runs work on a shared pool of daemon worker threads and hands results to the main looper.
 * execute wraps a CompletableFuture in Task for chaining. fromCallable builds a Single that
 * subscribes on the pool and emits through a Scheduler that posts to the main Handler.
 */
package app.bootstrap;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's background threads. Results meant for views come back on the main thread.
 */
public class ThreadExecutor {
    /**
     * A cached pool starts threads as needed and reuses idle ones; daemon threads do not keep the
     * process from exiting.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "app-worker");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Scheduler MAIN_SCHEDULER = Schedulers.from(MAIN::post);

    public static Task execute(Runnable runnable) {
        return new Task(CompletableFuture.runAsync(runnable, POOL));
    }

    /**
     * Calls the callable on a worker thread and delivers its value on the main thread.
     */
    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return Single.fromCallable(callable).subscribeOn(Schedulers.from(POOL)).observeOn(MAIN_SCHEDULER);
    }

    static ExecutorService pool() {
        return POOL;
    }

    static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static class Task {
        private final CompletableFuture<Void> future;

        Task(CompletableFuture<Void> future) {
            this.future = future;
        }

        /**
         * Runs the action after the task, on the task's thread; a task that threw skips it. The
         * returned task ends after the action.
         */
        public Task thenRun(CompletionAction action) {
            // Exceptions from the action are logged and swallowed, so the returned task completes
            // normally. If this task has already finished, the action runs at once on the caller's
            // thread.
            return new Task(future.thenRun(() -> {
                try {
                    action.onComplete();
                } catch (Exception e) {
                    DebugLogger.logError("ThreadExecutor", e);
                }
            }));
        }
    }
}
