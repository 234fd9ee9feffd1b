package unnamed;

/** Stand-in for the ad SDK's base task: a named unit of work run against a CoreSdk. */
public abstract class BaseTask implements Runnable
{
    protected final String taskName;
    protected final CoreSdk sdk;

    public BaseTask(final String taskName, final CoreSdk sdk)
    {
        this.taskName = taskName;
        this.sdk = sdk;
    }
}
