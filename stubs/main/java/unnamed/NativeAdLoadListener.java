package unnamed;

import java.util.List;

import org.json.JSONObject;

/** Stand-in for the ad SDK's native ad load listener. */
public interface NativeAdLoadListener
{
    void onNativeAdsLoaded(List<JSONObject> ads);

    void onNativeAdLoadFailed(int errorCode);
}
