package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's native ad response task: hands the objects in the response's
 * "native_ads" array to the listener, or reports no fill (-6) when there are none.
 */
public class ProcessNativeAdResponseTask extends BaseTask
{
    private final JSONObject response;
    private final NativeAdLoadListener listener;

    public ProcessNativeAdResponseTask(final JSONObject response, final CoreSdk sdk, final NativeAdLoadListener listener)
    {
        super( "TaskProcessNativeAdResponse", sdk );
        this.response = response;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        final List<JSONObject> ads = new ArrayList<>();
        final JSONArray array = response.optJSONArray( "native_ads" );
        for ( int i = 0; array != null && i < array.length(); i++ )
        {
            if ( array.optJSONObject( i ) != null ) ads.add( array.optJSONObject( i ) );
        }
        if ( listener == null ) return;
        if ( ads.isEmpty() )
        {
            listener.onNativeAdLoadFailed( -6 );
        }
        else
        {
            listener.onNativeAdsLoaded( ads );
        }
    }
}
