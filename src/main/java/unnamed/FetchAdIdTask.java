/*
 * Runs as a named background task that collects the advertising ID from the SDK and passes it to a
 * callback.
 */
package unnamed;

public class FetchAdIdTask extends BaseTask
{
    private final AdIdCallback callback;

    public FetchAdIdTask(final CoreSdk sdk, final AdIdCallback callback)
    {
        super( "TaskCollectAdvertisingId", sdk );
        this.callback = callback;
    }

    @Override
    public void run()
    {
        final AdvertisingIdInfo adId = sdk.getDataCollector().collectAdvertisingId();
        // The callback runs on the same thread as this task.
        callback.onAdIdFetched( adId );
    }
}
