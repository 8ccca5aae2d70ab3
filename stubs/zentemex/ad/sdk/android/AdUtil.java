/*
 * Stand-in for the ad SDK's AdUtil (an ad service, not rebuilt).
 */
package zentemex.ad.sdk.android;

import android.util.Log;

class AdUtil {
    static boolean isLogEnable() {
        return Log.isLoggable(AdProxy._TAG, Log.DEBUG);
    }

    static void onFailedToReceiveAd(MasAdView view) {
        if (view != null) {
            MasAdView.failedToReceiveAd(view);
        }
    }
}
