package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

/** Stand-in for the ad SDK's string helpers. */
public final class StringUtils
{
    /** True for an http or https URL that parses and has a host. */
    public static boolean isValidUrl(final String url)
    {
        if ( url == null ) return false;
        try
        {
            final URI uri = new URI( url );
            final String scheme = uri.getScheme();
            return ( "http".equalsIgnoreCase( scheme ) || "https".equalsIgnoreCase( scheme ) )
                    && uri.getHost() != null && !uri.getHost().isEmpty();
        }
        catch ( final URISyntaxException e )
        {
            return false;
        }
    }
}
