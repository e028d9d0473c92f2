/*
 * PermissionRequester calls it once with a single "overlay" result.
 */
package app.bootstrap;

/**
 * Gets the outcome of a permission request.
 */
public interface PermissionCallback {
    void onResult(PermissionResult[] permissions);
}
