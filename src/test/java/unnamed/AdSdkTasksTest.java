/*
 * Each request the server gets is logged as "method URI content-type body", and each listener
 * callback appends a line to events. The tests steer the server's answers through the status and
 * reply fields. The tests call run() directly on their own thread and read events right after it
 * returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

/** Runs the ad tasks against a local HTTP server (real JDK networking) and records what arrived. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTasksTest
{
    /**
     * The exchange handler runs on the server's thread, not the test's, so the request log is a
     * copy-on-write list and status and reply are volatile.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> events = new ArrayList<>();
    private volatile int status = 200;
    private volatile String reply = "";
    private HttpServer server;
    private String base;
    private CoreSdk sdk;

    @Before
    public void setUp() throws Exception
    {
        // Port 0 asks the OS for a free port, and base is built from the port actually bound.
        server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
        server.createContext( "/", exchange -> {
            // The "\\A" delimiter makes the whole body a single token; an empty body has no token
            // and is logged as "".
            final Scanner scanner = new Scanner( exchange.getRequestBody(), "UTF-8" ).useDelimiter( "\\A" );
            requests.add( exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst( "Content-Type" ) + " " + ( scanner.hasNext() ? scanner.next() : "" ) );
            final byte[] out = reply.getBytes( "UTF-8" );
            // In HttpServer, a length of -1 means no body follows, whereas 0 would mean a chunked
            // body of unknown length.
            exchange.sendResponseHeaders( status, out.length == 0 ? -1 : out.length );
            exchange.getResponseBody().write( out );
            exchange.close();
        } );
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        sdk = new CoreSdk( RuntimeEnvironment.getApplication() );
    }

    @After
    public void tearDown()
    {
        server.stop( 0 );
    }

    private void postback(final String url, final Map<String, String> params, final int retries)
    {
        final PostbackTask task = new PostbackTask( sdk, url, params, new PostbackListener()
        {
            @Override
            public void onPostbackSuccess(final String url)
            {
                events.add( "ok " + url );
            }

            @Override
            public void onPostbackFailure(final String url, final int errorCode)
            {
                events.add( "fail " + errorCode + " " + url );
            }
        } );
        // The retry count and a 5000 ms timeout are set before run, which performs the send,
        // including any retries, before returning.
        task.setRetryCount( retries );
        task.setTimeout( 5000 );
        task.run();
    }

    @Test
    public void postbackSendsParamsAsJsonPostOtherwiseGet()
    {
        // A params map makes the task POST the map as a JSON body; null params send a plain GET
        // with no Content-Type.
        postback( base + "/pb?a=1", Collections.singletonMap( "event", "install" ), 0 );
        postback( base + "/pb2", null, 0 );

        assertEquals( Arrays.asList( "POST /pb?a=1 application/json; charset=utf-8 {\"event\":\"install\"}", "GET /pb2 null " ), requests );
        assertEquals( Arrays.asList( "ok " + base + "/pb?a=1", "ok " + base + "/pb2" ), events );
    }

    @Test
    public void postbackFailuresReachListener()
    {
        // An unparseable URL fails with code -900 before any request is made.
        postback( "not a url", null, 0 );
        assertEquals( Collections.singletonList( "fail -900 not a url" ), events );
        assertTrue( requests.isEmpty() );

        // A negative retry count falls back to the POSTBACK_RETRY_COUNT setting.
        status = 500;
        // With the setting at 2, one try plus two retries gives 3 requests, all answered 500, and
        // the listener receives that status. It is events index 1 because the earlier -900 failure
        // is index 0.
        sdk.set( SettingKeys.POSTBACK_RETRY_COUNT, 2 );
        postback( base + "/pb", null, -1 );
        assertEquals( "fail 500 " + base + "/pb", events.get( 1 ) );
        assertEquals( 3, requests.size() );
    }

    @Test
    public void fetchAdIdTaskReportsIdFromSecureSettings()
    {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The task reads the ID and the limit flag from these Settings.Secure keys; a flag of 1
        // comes back as isLimitAdTracking true.
        Settings.Secure.putString( resolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d" );
        Settings.Secure.putInt( resolver, "limit_ad_tracking", 1 );

        new FetchAdIdTask( sdk, adId -> events.add( adId.getId() + " " + adId.isLimitAdTracking() ) ).run();

        assertEquals( Collections.singletonList( "38400000-8cf0-11bd-b23e-10b96e40000d true" ), events );
    }

    @Test
    public void nativeAdFetchDeliversAdsOrServerError()
    {
        sdk.set( SettingKeys.API_ENDPOINT, base + "/api" );
        sdk.set( SettingKeys.BACKUP_API_ENDPOINT, base + "/backup" );
        final NativeAdLoadListener listener = new NativeAdLoadListener()
        {
            @Override
            public void onNativeAdsLoaded(final List<JSONObject> ads)
            {
                events.add( "loaded " + ads );
            }

            @Override
            public void onNativeAdLoadFailed(final int errorCode)
            {
                events.add( "failed " + errorCode );
            }
        };

        reply = "{\"native_ads\":[{\"title\":\"A\"}]}";
        new NativeAdFetchTask( "zone 1", 3, sdk, listener ).run();
        // The zone id is form-encoded, so its space arrives as "+", and the slot count 3 travels
        // as slot_count.
        assertTrue( requests.get( 0 ), requests.get( 0 ).matches( "GET /api/nad\\?zone_id=zone\\+1&.*slot_count=3.*" ) );
        assertEquals( "loaded [{\"title\":\"A\"}]", events.get( 0 ) );

        // A server error is retried once on the backup endpoint, then reported with its status.
        status = 500;
        reply = "";
        new NativeAdFetchTask( "zone 1", 3, sdk, listener ).run();
        // There are three requests in all: the earlier success, the failed primary call and the
        // backup call, which is why index 2 is the backup request.
        assertEquals( 3, requests.size() );
        assertTrue( requests.get( 2 ), requests.get( 2 ).startsWith( "GET /backup/nad?zone_id=zone+1&" ) );
        assertEquals( "failed 500", events.get( 1 ) );
    }
}
