package unnamed;

import android.util.Log;

/** Stand-in for the ad SDK's logger: writes to android.util.Log. */
public class SdkLogger
{
    public void error(final String tag, final String message)
    {
        Log.e( tag, message );
    }
}
