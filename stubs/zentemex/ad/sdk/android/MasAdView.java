/*
 * Stand-in for the ad SDK's MasAdView (an ad service, not rebuilt): it shows the container that
 * AdProxy hands it, and nothing more.
 */
package zentemex.ad.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class MasAdView extends RelativeLayout {
    static final Handler handler = new Handler(Looper.getMainLooper());

    private AdContainer mAdContainer;

    public MasAdView(Context context) {
        super(context);
    }

    void showAd(AdProxy adproxy, AdContainer adcontainer) {
        adcontainer.adProxy = adproxy;
        adcontainer.masAdView = this;
        mAdContainer = adcontainer;
        removeAllViews();
        addView(adcontainer);
    }

    static AdContainer getAdContainer(MasAdView view) {
        return view.mAdContainer;
    }

    /** The stand-in sends no ad requests of its own. */
    static long getLastRequestTime(MasAdView view) {
        return 0;
    }

    /** The stand-in keeps what it shows when an ad fails. */
    static void failedToReceiveAd(MasAdView view) {
    }
}
