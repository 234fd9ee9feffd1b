/*
 * Network request that passes a postback's outcome to the owning task's listener, identified by
 * the postback URL.
 */
package unnamed;

import org.json.JSONObject;

class PostbackRequest extends NetworkRequestTask<JSONObject>
{
    final PostbackTask postback;

    PostbackRequest(final PostbackTask postback, final String httpMethod, final JSONObject jsonRequest, final String taskName, final CoreSdk sdk)
    {
        super( httpMethod, jsonRequest, taskName, sdk );
        this.postback = postback;
    }

    @Override
    public void onFailure(final int errorCode)
    {
        postback.listener.onPostbackFailure( postback.url, errorCode );
    }

    @Override
    public void onSuccess(final JSONObject jsonObject, final int statusCode)
    {
        postback.listener.onPostbackSuccess( postback.url );
    }
}
