package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/** Stand-in for the ad SDK's data collector: the ad id from Settings.Secure "advertising_id" and "limit_ad_tracking" (int). */
public class DataCollector
{
    private final Context context;

    public DataCollector(final Context context)
    {
        this.context = context;
    }

    public AdvertisingIdInfo collectAdvertisingId()
    {
        final ContentResolver resolver = context.getContentResolver();
        return new AdvertisingIdInfo( Settings.Secure.getString( resolver, "advertising_id" ),
                                      Settings.Secure.getInt( resolver, "limit_ad_tracking", 0 ) != 0 );
    }
}
