package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the ad SDK's JSON helpers. */
public final class JsonUtils
{
    public static void putLong(final JSONObject json, final String key, final long value, final CoreSdk sdk)
    {
        try
        {
            json.put( key, value );
        }
        catch ( final JSONException e )
        {
            sdk.getLogger().error( "JsonUtils", "Failed to put long for key " + key + ": " + e );
        }
    }
}
