package unnamed;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial. There is no ad server here: a load fails at once,
 * reported to the listener set before it, and the ad is never loaded.
 */
public class FullScreenAd {
    /** The ad service's code for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Context context;
    private String adUnitId;
    private AdEventListener listener;

    public FullScreenAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestSpec request) {
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
