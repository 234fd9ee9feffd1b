package unnamed;

/**
 * Stand-in for the ad service's listener of an ad's events.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdOpened();

    void onAdLeftApplication();

    void onAdClosed();
}
