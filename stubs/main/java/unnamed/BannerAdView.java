package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner view. There is no ad server here, so a load leaves the
 * banner empty and it takes no room.
 */
public class BannerAdView extends View {
    private AdDimensions adSize;
    private String adUnitId;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdDimensions adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequestSpec request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
