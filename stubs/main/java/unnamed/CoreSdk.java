package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;

/** Stand-in for the ad SDK's core: logger, data collector and settings (set values, else defaults). */
public class CoreSdk
{
    private final Context context;
    private final SdkLogger logger = new SdkLogger();
    private final DataCollector dataCollector;
    private final Map<SettingKeys<?>, Object> settings = new ConcurrentHashMap<>();

    public CoreSdk(final Context context)
    {
        this.context = context;
        this.dataCollector = new DataCollector( context );
    }

    public Context getContext()
    {
        return context;
    }

    public SdkLogger getLogger()
    {
        return logger;
    }

    public DataCollector getDataCollector()
    {
        return dataCollector;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(final SettingKeys<T> key)
    {
        final Object value = settings.get( key );
        return value != null ? (T) value : key.defaultValue;
    }

    public <T> void set(final SettingKeys<T> key, final T value)
    {
        settings.put( key, value );
    }
}
