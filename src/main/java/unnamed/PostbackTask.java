/*
 * Sends a postback to a URL. It checks the URL, builds a request whose method depends on whether
 * parameters were given, applies any overrides, and runs the request on the current thread.
 * Setters take effect only if they are called before run.
 */
package unnamed;

import java.util.Map;

import org.json.JSONObject;

public class PostbackTask extends BaseTask
{
    final String url;
    final PostbackListener listener;
    private final Map<String, String> params;

    private String etag;
    /**
     * Stays -1 until it is set, and run treats any negative value as unset.
     */
    private int retryCount = -1;
    private long delayMillis;
    private int timeout = -1;

    public PostbackTask(final CoreSdk sdk, final String url, final Map<String, String> params, final PostbackListener listener)
    {
        super( "TaskDispatchPostback", sdk );
        this.url = url;
        this.listener = listener;
        this.params = params;
    }

    public void setRetryCount(final int retryCount)
    {
        this.retryCount = retryCount;
    }

    public void setDelayMillis(final long delayMillis)
    {
        this.delayMillis = delayMillis;
    }

    public void setEtag(final String etag)
    {
        this.etag = etag;
    }

    public void setTimeout(final int timeout)
    {
        this.timeout = timeout;
    }

    @Override
    public void run()
    {
        if ( !StringUtils.isValidUrl( url ) )
        {
            sdk.getLogger().error( "TaskDispatchPostback", "Requested URL is not valid; nothing to do..." );
            // An invalid URL is reported as error -900 without sending a request.
            listener.onPostbackFailure( url, -900 );

            return;
        }

        // When params are given, they become the JSON body of a POST; when params are null, a GET
        // is sent with no body.
        final String httpMethod = params != null ? "POST" : "GET";
        final PostbackRequest request = new PostbackRequest( this, httpMethod, new JSONObject(), "RepeatTaskDispatchPostback", sdk );
        request.setEndpoint( url );
        request.setEtag( etag );
        request.setRequestBody( params != null ? new JSONObject( params ) : null );
        request.setDelayMillis( delayMillis );
        // Negative values fall back to the configured defaults
        request.setRetryCount( retryCount < 0 ? sdk.get( SettingKeys.POSTBACK_RETRY_COUNT ) : retryCount );
        request.setTimeout( timeout < 0 ? sdk.get( SettingKeys.POSTBACK_TIMEOUT ) : timeout );
        request.setEncodingEnabled( false );

        request.run();
    }
}
