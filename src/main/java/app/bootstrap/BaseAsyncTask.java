/*
 * execute runs onPreExecute on the calling thread, then doInBackground on ThreadExecutor's pool,
 * then posts onPostExecute to the main thread.
 */
package app.bootstrap;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * A task whose doInBackground runs on a worker thread while onPreExecute, applyProgress and
 * onPostExecute run on the main thread. start() and execute() run it.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {
    /**
     * Set only when doInBackground returns normally.
     */
    private volatile boolean finished = false;
    private volatile boolean cancelled = false;
    private Future<?> future;

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void applyProgress(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Each call posts to the main thread; values that arrive after cancelTask are dropped.
     */
    protected final void publishProgress(final Progress... values) {
        ThreadExecutor.runOnMain(() -> {
            if (!cancelled) {
                applyProgress(values);
            }
        });
    }

    /**
     * Runs the task without parameters. A no-argument execute() here would pass an Object[],
     * which a subclass's doInBackground(Void...) cannot take.
     */
    @SuppressWarnings("unchecked")
    public void start() {
        // doInBackground then receives a null array, so a subclass started this way must not read
        // params.
        execute((Params[]) null);
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        onPreExecute();
        future = CompletableFuture.runAsync(() -> {
            final Result result;
            try {
                result = doInBackground(params);
            } catch (RuntimeException e) {
                DebugLogger.logError("BaseAsyncTask", e);
                return;
            }
            finished = true;
            ThreadExecutor.runOnMain(() -> {
                if (!cancelled) {
                    onPostExecute(result);
                }
            });
        }, ThreadExecutor.pool());
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancelTask() {
        cancelled = true;
        if (future != null) {
            // CompletableFuture.cancel does not interrupt running work; the cancelled flag is what
            // suppresses progress and onPostExecute.
            future.cancel(true);
        }
    }
}
