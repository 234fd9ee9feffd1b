/*
 * Network request that reports an ad fetch's outcome back to the fetch task that owns it.
 */
package unnamed;

import org.json.JSONObject;

class FetchAdRequest extends NetworkRequestTask<JSONObject>
{
    final AdFetchTask owner;

    FetchAdRequest(final AdFetchTask owner, final String httpMethod, final JSONObject requestBody, final String taskName, final CoreSdk sdk)
    {
        super( httpMethod, requestBody, taskName, sdk );
        this.owner = owner;
    }

    @Override
    public void onFailure(final int errorCode)
    {
        owner.handleFetchFailure( errorCode );
    }

    @Override
    public void onSuccess(final JSONObject jsonObject, final int responseCode)
    {
        // Only a 200 counts as success; any other status that reaches here is sent to the owner as
        // a failure, with the status as its error code.
        if ( responseCode == 200 )
        {
            // The stats are written into the response itself, so the owner sees them when it
            // handles it.
            JsonUtils.putLong( jsonObject, "fetch_ad_latency_millis", stats.getLatencyMillis(), sdk );
            JsonUtils.putLong( jsonObject, "fetch_ad_response_size", stats.getResponseSize(), sdk );
            owner.handleFetchResponse( jsonObject );
        }
        else
        {
            owner.handleFetchFailure( responseCode );
        }
    }
}
