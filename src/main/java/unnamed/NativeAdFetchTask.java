/*
 * Fetches native ads for a zone by filling in the generic ad fetch. It supplies the "nad" primary
 * and backup endpoints and adds the requested slot count to the query. Responses go to a native-ad
 * processing task, and failures go to the listener.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

class NativeAdFetchTask extends AdFetchTask
{
    private final int slotCount;
    private final NativeAdLoadListener listener;

    public NativeAdFetchTask(final String zoneId, final int slotCount, final CoreSdk sdk, final NativeAdLoadListener listener)
    {
        super( AdZone.fromId( zoneId, sdk ), null, sdk );
        this.slotCount = slotCount;
        this.listener = listener;
    }

    @Override
    protected String buildEndpointUrl(final Map<String, String> localQueryParams)
    {
        return EndpointUtils.buildUrl( "nad", localQueryParams, sdk );
    }

    @Override
    protected BaseTask createProcessTask(final JSONObject responseObject)
    {
        return new ProcessNativeAdResponseTask( responseObject, sdk, listener );
    }

    @Override
    protected void onAdLoadFailed(final int errorCode)
    {
        // The listener may be null, in which case a failed load is not reported anywhere.
        if ( listener != null )
        {
            listener.onNativeAdLoadFailed( errorCode );
        }
    }

    @Override
    protected String buildBackupEndpointUrl(final Map<String, String> queryParams)
    {
        return EndpointUtils.buildBackupUrl( "nad", queryParams, sdk );
    }

    @Override
    protected void addExtraParameters(final Map<String, String> queryParams)
    {
        // For example, a slot count of 3 adds slot_count=3 to the request parameters.
        queryParams.put( "slot_count", Integer.toString( slotCount ) );
    }
}
