/*
 * Completion callback that may throw any exception back to its caller.
 */
package app.bootstrap;

/**
 * Runs once a background task has finished.
 */
public interface CompletionAction {
    void onComplete() throws Exception;
}
