/*
 * Stand-in for the ad SDK's AdContainer (an ad service, not rebuilt): it keeps the ad parts that
 * AdProxy gives it.
 */
package zentemex.ad.sdk.android;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RelativeLayout;

public class AdContainer extends RelativeLayout {
    AdProxy adProxy;
    MasAdView masAdView;
    String imagePath;
    String[] iconPaths;
    String[] texts;
    String link;
    String linkMode;

    public AdContainer(Context context) {
        super(context);
    }

    static double getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    static MasAdView getMasAdView(AdContainer adcontainer) {
        return adcontainer.masAdView;
    }

    AdProxy getAdProxyInstance() {
        return adProxy;
    }

    void setImageView(String path) {
        imagePath = path;
    }

    void setImageLink(String path, String mode) {
        link = path;
        linkMode = mode;
    }

    void setIconView(String upperText, String bottomText, String icon1Path, String icon2Path) {
        texts = new String[] { upperText, bottomText };
        iconPaths = new String[] { icon1Path, icon2Path };
    }

    void setIconLink(String path, String mode) {
        setImageLink(path, mode);
    }
}
