package unnamed;

/** Stand-in for the ad SDK's setting keys: each key names a setting and holds its default value. */
public final class SettingKeys<T>
{
    public static final SettingKeys<Integer> POSTBACK_RETRY_COUNT = new SettingKeys<>( "postback_retry_count", 3 );
    public static final SettingKeys<Integer> POSTBACK_TIMEOUT = new SettingKeys<>( "postback_timeout_ms", 10000 );
    // Base URLs the endpoint helpers append "/<path>?<query>" to.
    public static final SettingKeys<String> API_ENDPOINT = new SettingKeys<>( "api_endpoint", "https://api.adserver.example" );
    public static final SettingKeys<String> BACKUP_API_ENDPOINT = new SettingKeys<>( "backup_api_endpoint", "https://backup.adserver.example" );

    final String name;
    final T defaultValue;

    private SettingKeys(final String name, final T defaultValue)
    {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
