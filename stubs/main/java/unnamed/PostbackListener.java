package unnamed;

/** Stand-in for the ad SDK's postback listener. */
public interface PostbackListener
{
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
