package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Shared screen state and settings: the list type on show, the connectivity check and the ad unit
 * ids.
 */
public class CallType {
    /**
     * MainActivity: 0 blacklist, 2 block history. Call log lists: 2 outgoing, 3 incoming,
     * 4 missed.
     */
    public static int currentType;

    /**
     * Holds the same value as interstitialAdUnitId.
     */
    public static String adUnitId = "callblocker-interstitial";
    public static String bannerAdUnitId = "callblocker-banner";
    public static String interstitialAdUnitId = "callblocker-interstitial";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info and counts as offline.
        return info != null && info.isConnected();
    }
}
