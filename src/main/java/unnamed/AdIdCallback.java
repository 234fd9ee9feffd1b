/*
 * Receives the advertising ID once a background task has collected it.
 */
package unnamed;

interface AdIdCallback
{
    void onAdIdFetched(AdvertisingIdInfo adId);
}
