package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's ad fetch task: GETs the ad endpoint, once more from the backup endpoint
 * after a connection error or 5xx, then runs the subclass's process task or reports the failure.
 */
public abstract class AdFetchTask extends BaseTask
{
    protected final AdZone zone;
    /** Request data of other ad types; native ads pass null. */
    protected final Object adSpec;

    private Map<String, String> params;
    private boolean triedBackup;

    public AdFetchTask(final AdZone zone, final Object adSpec, final CoreSdk sdk)
    {
        super( "TaskFetchAd", sdk );
        this.zone = zone;
        this.adSpec = adSpec;
    }

    protected abstract String buildEndpointUrl(Map<String, String> queryParams);

    protected abstract String buildBackupEndpointUrl(Map<String, String> queryParams);

    protected abstract void addExtraParameters(Map<String, String> queryParams);

    protected abstract BaseTask createProcessTask(JSONObject response);

    protected abstract void onAdLoadFailed(int errorCode);

    @Override
    public void run()
    {
        params = new LinkedHashMap<>();
        params.put( "zone_id", zone.getId() );
        params.put( "package_name", sdk.getContext().getPackageName() );
        addExtraParameters( params );
        triedBackup = false;
        fetch( buildEndpointUrl( params ) );
    }

    private void fetch(final String url)
    {
        final FetchAdRequest request = new FetchAdRequest( this, "GET", null, "RepeatTaskFetchAd", sdk );
        request.setEndpoint( url );
        request.run();
    }

    void handleFetchResponse(final JSONObject response)
    {
        createProcessTask( response ).run();
    }

    void handleFetchFailure(final int errorCode)
    {
        if ( !triedBackup && ( errorCode < 0 || errorCode >= 500 ) )
        {
            triedBackup = true;
            fetch( buildBackupEndpointUrl( params ) );
            return;
        }
        sdk.getLogger().error( taskName, "Ad fetch for zone " + zone.getId() + " failed: " + errorCode );
        onAdLoadFailed( errorCode );
    }
}
