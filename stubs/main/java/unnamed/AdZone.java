package unnamed;

/** Stand-in for the ad SDK's ad zone: identified by its zone id. */
public class AdZone
{
    private final String id;

    private AdZone(final String id)
    {
        this.id = id;
    }

    public static AdZone fromId(final String id, final CoreSdk sdk)
    {
        return new AdZone( id );
    }

    public String getId()
    {
        return id;
    }
}
