package unnamed;

/** Stand-in for the ad SDK's advertising id info: the id (null if unknown) and the limit-ad-tracking flag. */
public class AdvertisingIdInfo
{
    private final String id;
    private final boolean limitAdTracking;

    public AdvertisingIdInfo(final String id, final boolean limitAdTracking)
    {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    public String getId()
    {
        return id;
    }

    public boolean isLimitAdTracking()
    {
        return limitAdTracking;
    }
}
