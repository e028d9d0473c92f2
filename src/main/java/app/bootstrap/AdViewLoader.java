/*
 * Loads an ad for the placement given at construction into a container, clearing the container's
 * old views first; a null container skips the load entirely.
 */
package app.bootstrap;

import android.view.ViewGroup;

import com.ralrobex.speed.operation.booster.android.ma.AdManager;

import java.lang.ref.WeakReference;

public class AdViewLoader {

    private String placementId;

    public AdViewLoader(String placementId) {
        this.placementId = placementId;
    }

    public void showAd(ViewGroup adiContainer, AdLoadListener listener) {
        if (adiContainer != null) {
            adiContainer.removeAllViews();

            AdManager.getInstance().loadAd(new WeakReference<ViewGroup>(adiContainer), placementId, null, listener);
        }
    }
}
