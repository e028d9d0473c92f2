package app.bootstrap;

/**
 * Told whether an ad could be loaded into its container.
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdFailed(String reason);
}
