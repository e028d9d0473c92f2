/*
 * Callback pair for an ad container: one call on success, or one call with the failure reason.
 */
package app.bootstrap;

/**
 * Told whether an ad could be loaded into its container. With the ad stand-in (AdManager) it is
 * always told that no ad is available.
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed(String reason);
}
