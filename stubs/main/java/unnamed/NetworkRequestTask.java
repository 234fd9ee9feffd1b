package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's network request task: an HTTP request over HttpURLConnection, retried
 * on I/O errors (code -1) and 5xx. Bodies are parsed as JSONObject (T must be JSONObject); an
 * unparsable body fails with -2, a status >= 400 with that status.
 */
public abstract class NetworkRequestTask<T> extends BaseTask
{
    public static class Stats
    {
        long latencyMillis;
        long responseSize;

        public long getLatencyMillis() { return latencyMillis; }

        /** Response body size in bytes. */
        public long getResponseSize() { return responseSize; }
    }

    protected final Stats stats = new Stats();

    private final String httpMethod;
    private T body;
    private String endpoint;
    private String etag;
    private long delayMillis;
    private int retryCount;
    private int timeoutMillis = 30000;
    private boolean encodingEnabled = true;

    public NetworkRequestTask(final String httpMethod, final T body, final String taskName, final CoreSdk sdk)
    {
        super( taskName, sdk );
        this.httpMethod = httpMethod;
        this.body = body;
    }

    public void setEndpoint(final String endpoint) { this.endpoint = endpoint; }

    public void setEtag(final String etag) { this.etag = etag; }

    public void setRequestBody(final T body) { this.body = body; }

    public void setDelayMillis(final long delayMillis) { this.delayMillis = delayMillis; }

    public void setRetryCount(final int retryCount) { this.retryCount = retryCount; }

    /** Connect and read timeout in ms; <= 0 keeps the default of 30 s. */
    public void setTimeout(final int timeoutMillis) { if ( timeoutMillis > 0 ) this.timeoutMillis = timeoutMillis; }

    /** When disabled, asks for an unencoded (identity) response. */
    public void setEncodingEnabled(final boolean encodingEnabled) { this.encodingEnabled = encodingEnabled; }

    public abstract void onSuccess(T response, int statusCode);

    public abstract void onFailure(int errorCode);

    @Override
    public void run()
    {
        try
        {
            Thread.sleep( Math.max( 0, delayMillis ) );
        }
        catch ( final InterruptedException e )
        {
            Thread.currentThread().interrupt();
        }

        int code = -1;
        String text = null;
        for ( int attempt = 0; attempt <= retryCount && ( code < 0 || code >= 500 ); attempt++ )
        {
            final long start = System.nanoTime();
            HttpURLConnection conn = null;
            try
            {
                conn = (HttpURLConnection) new URL( endpoint ).openConnection();
                send( conn );
                code = conn.getResponseCode();
                final byte[] bytes = readFully( code >= 400 ? conn.getErrorStream() : conn.getInputStream() );
                stats.latencyMillis = ( System.nanoTime() - start ) / 1000000;
                stats.responseSize = bytes.length;
                text = new String( bytes, "UTF-8" ).trim();
            }
            catch ( final IOException e )
            {
                sdk.getLogger().error( taskName, "Request to " + endpoint + " failed: " + e );
                code = -1;
            }
            finally
            {
                if ( conn != null ) conn.disconnect();
            }
        }
        if ( code < 0 || code >= 400 )
        {
            onFailure( code );
            return;
        }

        final JSONObject json;
        try
        {
            json = text.isEmpty() ? new JSONObject() : new JSONObject( text );
        }
        catch ( final JSONException e )
        {
            sdk.getLogger().error( taskName, "Bad response from " + endpoint + ": " + e );
            onFailure( -2 );
            return;
        }
        @SuppressWarnings("unchecked") final T response = (T) json;
        onSuccess( response, code );
    }

    private void send(final HttpURLConnection conn) throws IOException
    {
        conn.setRequestMethod( httpMethod );
        conn.setConnectTimeout( timeoutMillis );
        conn.setReadTimeout( timeoutMillis );
        conn.setUseCaches( false );
        if ( !encodingEnabled ) conn.setRequestProperty( "Accept-Encoding", "identity" );
        if ( etag != null ) conn.setRequestProperty( "If-None-Match", etag );
        // HttpURLConnection would turn a GET with a body into a POST, so a GET sends none.
        if ( body != null && !"GET".equals( httpMethod ) )
        {
            conn.setDoOutput( true );
            conn.setRequestProperty( "Content-Type", "application/json; charset=utf-8" );
            final OutputStream out = conn.getOutputStream();
            out.write( body.toString().getBytes( "UTF-8" ) );
            out.close();
        }
    }

    private static byte[] readFully(final InputStream in) throws IOException
    {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ( in == null ) return out.toByteArray();
        final byte[] buffer = new byte[8192];
        for ( int n; ( n = in.read( buffer ) ) != -1; ) out.write( buffer, 0, n );
        in.close();
        return out.toByteArray();
    }
}
