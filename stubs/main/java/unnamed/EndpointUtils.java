package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Stand-in for the ad SDK's endpoint helpers: base URL setting + "/" + path + "?" + encoded query. */
public final class EndpointUtils
{
    public static String buildUrl(final String path, final Map<String, String> params, final CoreSdk sdk)
    {
        return build( sdk.get( SettingKeys.API_ENDPOINT ), path, params );
    }

    public static String buildBackupUrl(final String path, final Map<String, String> params, final CoreSdk sdk)
    {
        return build( sdk.get( SettingKeys.BACKUP_API_ENDPOINT ), path, params );
    }

    private static String build(final String base, final String path, final Map<String, String> params)
    {
        final StringBuilder url = new StringBuilder( base ).append( '/' ).append( path );
        try
        {
            for ( final Map.Entry<String, String> param : params.entrySet() )
            {
                if ( param.getValue() == null ) continue;
                url.append( url.indexOf( "?" ) < 0 ? '?' : '&' ).append( URLEncoder.encode( param.getKey(), "UTF-8" ) )
                        .append( '=' ).append( URLEncoder.encode( param.getValue(), "UTF-8" ) );
            }
        }
        catch ( final UnsupportedEncodingException e )
        {
            throw new AssertionError( e );
        }
        return url.toString();
    }
}
