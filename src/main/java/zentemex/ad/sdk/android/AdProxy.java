/*
 * Turns one JSON ad response into a filled AdContainer and hands it to a MasAdView. create parses
 * the response and checks its shape, and json_parse_response picks fields by type. constructView
 * then fills the container through createInnerView and posts a Viewadd to MasAdView.handler.
 * Viewadd refreshes the container's layout and delivers the proxy through AdViewReceiver to
 * showAd, skipping the ad already on screen. The static connections set and the per-proxy
 * assetCache track asset downloads: the view is rebuilt when no connector is left, and everything
 * is torn down on an error. Failures go to the view through notifyFailure or
 * AdUtil.onFailedToReceiveAd.
 */
package zentemex.ad.sdk.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class AdProxy implements android.view.View.OnClickListener, AdProxyConnectorListener {

    static final String _TAG = "AdProxy";
    /**
     * This set is static, so every proxy shares it; access is guarded by synchronizing on the set
     * itself. Null means nothing is pending, and checkConnectionCache treats that the same as
     * empty.
     */
    private static HashSet<AdProxyConnector> connections;

    /**
     * Holds asset bytes by connector key; it is set to null once the view is built or loading is
     * aborted.
     */
    private Hashtable<String, byte[]> assetCache;
    private boolean ready;
    private int containerwidth = -1;
    private int containerheight = 48;

    /**
     * アドコンテナー
     */
    protected AdContainer mAdcontainer;

    /** Secondary text color (instance). */
    private int mSecondaryTextColor = -1;

    /** Primary text color (instance). */
    private int mPrimaryTextColor = -1;

    /** Background color (instance). */
    private int mBackgroundColor = 0xFF000000;

    /**
     * アドビュー
     */
    protected View adView;

    private Vector<Bitmap> bitmaps;

    /**
     * The parsed ad fields belong to each proxy, so parsing a new response leaves an earlier
     * proxy's values alone.
     */
    private String view_mode;// AD タイプ

    private String icon1_path;// アイコン1パス
    private String image_path;// 画像パス
    private String icon2_path;// アイコン2パス
    private String link_text_upper;// リンク上文字
    private String link_text_bottom;// リンク下文字
    private String link_path;// リンク

    /**
     * This field is static, so the latest form_intent call overwrites it for every proxy.
     */
    public static Intent intent;

    private double aspectRatio = -1;

    /**
     * Stays at -1 until json_parse_response copies AdContainer.getDensity(); toPixels treats any
     * value of 0 or less as 1:1.
     */
    private double density = -1;

    private AdViewReceiver listener = null;

    /**
     * Construction goes through create, which fills in the listener, the colors and the container
     * before parsing.
     */
    protected AdProxy() {

        assetCache = new Hashtable();
        bitmaps = new Vector();
    }

    private static class KeyFlag {
        public KeyFlag(String key, boolean flag) {
            this.key = key;
            enabled = flag;
        }

        public boolean enabled;
        public String key;
    }


    /**
     * Holds the view only weakly, so a pending response does not keep it alive; if the view has
     * been collected, deliver and notifyFailure do nothing.
     */
    protected static class AdViewReceiver {

        WeakReference<MasAdView> viewRef;

        public AdViewReceiver(MasAdView view) {
            viewRef = new WeakReference(view);
        }

        public void notifyFailure() {
            MasAdView mAdView = viewRef.get();
            if (mAdView != null) {
                MasAdView.failedToReceiveAd(mAdView);
            }
        }

        void deliver(AdProxy adproxy) {

            MasAdView mAdView = viewRef.get();

            if (mAdView == null) {
                return;
            }
            // Locking on the view keeps the same-ad check and showAd from interleaving with other
            // code that locks the same view.
            synchronized (mAdView) {
                try {
                    // 表示中のADと同じ場合、AD更新しない。
                    if (MasAdView.getAdContainer(mAdView) != null
                            && adproxy.equals(MasAdView.getAdContainer(mAdView).getAdProxyInstance())) {
                        if (AdUtil.isLogEnable()) {
                            Log.d(_TAG, "Same AD SKIP");
                        }
                    } else {
                        if (AdUtil.isLogEnable()) {
                            Log.i(_TAG, "Ad Response ("
                                    + (SystemClock.uptimeMillis() - MasAdView.getLastRequestTime(mAdView)) + " ms)");
                        }
                        mAdView.getContext();
                        mAdView.showAd(adproxy, adproxy.getAdContainer());
                    }
                } catch (Exception e) {
                    AdUtil.onFailedToReceiveAd(mAdView);
                    Log.e(_TAG, "Handler Illeguler in AdProxy.a(AdProxy adproxy) " + e.getMessage());
                }
            }
        }

    }

    public final void setAdContainer(AdContainer adcontainer) {
        mAdcontainer = adcontainer;
    }

    private boolean json_parse_response(JSONObject jObject) throws JSONException {

        // getString throws JSONException when a key is missing, and that exception passes up
        // through create to its caller.
        view_mode = jObject.getString("type"); // 取得したvmode

        // Density is read before constructView runs, because toPixels depends on it.
        density = AdContainer.getDensity();

        // json 值初始化
        link_path = null;
        link_text_upper = null;// 链接文字（上）
        link_text_bottom = null;// 链接文字（下）
        image_path = null;// 图像路径
        icon1_path = null;// icon图像1
        icon2_path = null;// icon图像2

        if (view_mode.equals("1") || view_mode.equals("3")) {// 图像指定时

            image_path = jObject.getString("imageurl");// 画像パス（image）
            link_path = jObject.getString("clickurl");// クリックパス

        } else if (view_mode.equals("2") || view_mode.equals("4")) {// icon指定时

            icon1_path = jObject.getString("icon1url");// icon画像1パス
            icon2_path = jObject.getString("icon2url");// icon画像2パス
            link_text_upper = jObject.getString("text1");// リンク文字1
            link_text_bottom = jObject.getString("text2");// リンク文字2
            link_path = jObject.getString("clickurl");// クリックパス

        } else {
            Log.w(_TAG, "不正なADを所得しました。");
            return false;
        }
        // The view is built here, inside parsing, so by the time create returns, the Viewadd has
        // already been posted.
        constructView();

        return true;
    }

    /**
     * Returns null for a wrong key count or an unknown type, and throws JSONException for
     * malformed JSON or a missing key.
     */
    public static AdProxy create(AdViewReceiver listener, String jsonString, String[] akey,
                          int primaryTextColor, int secondaryTextColor, int backgroundColor,
                          AdContainer adcontainer) throws JSONException {
        AdProxy proxy = new AdProxy();
        proxy.listener = listener;

        proxy.mPrimaryTextColor = primaryTextColor;
        proxy.mSecondaryTextColor = secondaryTextColor;
        proxy.mBackgroundColor = backgroundColor;

        proxy.mAdcontainer = adcontainer;

        JSONObject jObject = new JSONObject(jsonString);

        // The allowed sizes match the two shapes: type 1 or 3 has type, imageurl and clickurl (3
        // keys); type 2 or 4 adds two icons and two texts to type and clickurl (6 keys).
        if (jObject.length() == 6 || jObject.length() == 3) {
            boolean result = proxy.json_parse_response(jObject);
            if (result == true) {
                return proxy;
            }

        } else {
            Log.w(_TAG, "不正なADを所得しました。");
        }
        return null;
    }


    private static void form_intent(String link) {
        if (AdUtil.isLogEnable()) {
            Log.d(_TAG, "Createing Intent:" + link);
        }
        Uri uri = Uri.parse(link);
        intent = new Intent(Intent.ACTION_VIEW, uri);
    }

    static void dispatchResponse(AdProxy adproxy) {
        if (adproxy.listener != null) {
            adproxy.listener.deliver(adproxy);
        }
    }

    final double getAspectRatio() {
        return aspectRatio;
    }

    /**
     * @return containerwidth 常に -1
     */
    public final int getContainerWidth() {
        return containerwidth;
    }

    /**
     * Example: with density 1.5, 48 dp becomes 72 px; with density still at -1, 48 is returned
     * unchanged.
     */
    final int toPixels(int dp) {
        return (int) ((density > 0.0D) ? (density * dp) : dp);
    }

    /**
     * @return containerheight 常に 48
     */
    public final int getContainerHeight() {
        return containerheight;
    }

    /**
     * A click only produces a log line here.
     */
    public final void onClick(View view) {
        if (AdUtil.isLogEnable()) {
            Log.d(_TAG, "View Clicked");
        }
    }

    public final AdContainer getAdContainer() {
        return mAdcontainer;
    }

    @Override
    public void onAssetLoaded(AdProxyConnector adConnection) {
        String key = adConnection.getKey();
        byte[] data = adConnection.getData();

        if (data != null) {
            assetCache.put(key, data);

            if (connections != null) {
                synchronized (connections) {
                    connections.remove(adConnection);
                }
            }
            if (checkConnectionCache()) {
                constructView();
            }
        } else {
            if (AdUtil.isLogEnable()) {
                Log.d(_TAG, "Failed reading asset(" + key + ") for ad");
            }
            abort();
        }
    }

    @Override
    public void onAssetError(AdProxyConnector adcon, Exception exception) {
        abort();
    }

    /**
     * Because connections is static, aborting disconnects the pending connectors of every proxy,
     * not just this one, before notifying this proxy's listener.
     */
    private void abort() {

        if (connections != null) {
            synchronized (connections) {
                AdProxyConnector adpconnecter;
                // The loop's update clause calls disconnect on the connector the body has just
                // taken from iterator.next(), so each connector is disconnected once.
                for (Iterator<AdProxyConnector> iterator = connections.iterator(); iterator.hasNext(); adpconnecter
                        .disconnect()) {
                    adpconnecter = iterator.next();
                }
                connections.clear();
                connections = null;
            }
        }
        if (assetCache != null) {
            assetCache.clear();
            assetCache = null;
        }

        if (listener != null) {
            listener.notifyFailure();
        }
    }

    /**
     * Uses the same loop shape as abort, with connect in the update clause, so each connector is
     * started after it is read.
     */
    private static void connectAll() {
        if (connections != null) {
            synchronized (connections) {
                AdProxyConnector adpconnecter;
                for (Iterator<AdProxyConnector> iterator = connections.iterator(); iterator.hasNext(); adpconnecter
                        .connect())
                    adpconnecter = iterator.next();

            }
        }
    }

    private static boolean checkConnectionCache() {
        return connections == null || connections.size() == 0;
    }

    final boolean isReady() {
        return ready;
    }

    /**
     * Runs on MasAdView.handler after the container has been filled; the weak reference lets an
     * unused proxy be collected, and in that case nothing is delivered.
     */
    private static class Viewadd implements Runnable {
        public Viewadd(AdContainer adcontainer, AdProxy adproxy) {
            container = adcontainer;
            proxyRef = new WeakReference<AdProxy>(adproxy);
        }

        private AdContainer container;
        private WeakReference<AdProxy> proxyRef;

        public final void run() {
            if (AdUtil.isLogEnable()) {
                Log.d(_TAG, "Start Viewadd.run");
            }
            try {
                if (container != null) {
                    // Padding is cleared, then invalidate and requestLayout force a redraw and
                    // relayout with the new content before the ad is delivered.
                    container.setPadding(0, 0, 0, 0);
                    container.invalidate();
                    container.requestLayout();

                } else {
                    Log.e(_TAG, "コンテナデータがありません");
                }
                AdProxy adproxy = proxyRef.get();
                if (adproxy != null) {
                    dispatchResponse(adproxy);
                }

            } catch (Exception e) {
                Log.e(_TAG,
                        "exception caught in AdProxy Viewadd, " + e.getMessage());
            }
        }
    }

    /**
     * AdView 制作
     */
    private boolean createInnerView(Viewadd viewadd) {

        if (AdUtil.isLogEnable()) {
            Log.d(_TAG, "AdProxy CreateInnerView");
        }
        init_rect();

        try {
            // A failure while filling the container reports failure to the view and returns false,
            // so no Viewadd is posted.
            AdContainer adcontainer = getAdContainer();
            adcontainer.getContext();

            if (view_mode.equals("1")) {
                adcontainer.setImageView(image_path);
                adcontainer.setImageLink(link_path, "nomal");

            } else if (view_mode.equals("2")) {
                adcontainer.setIconView(link_text_upper, link_text_bottom, icon1_path, icon2_path);
                adcontainer.setIconLink(link_path, "nomal");

            } else if (view_mode.equals("3")) {
                adcontainer.setImageView(image_path);
                adcontainer.setImageLink(link_path, "overlay");

            } else if (view_mode.equals("4")) {
                adcontainer.setIconView(link_text_upper, link_text_bottom, icon1_path, icon2_path);
                adcontainer.setIconLink(link_path, "overlay");
            }
        } catch (Exception e) {
            Log.e(_TAG, "Handler Illeguler in AdProxy.createInnerView " + e.getMessage());
            AdUtil.onFailedToReceiveAd(AdContainer.getMasAdView(getAdContainer()));
            return false;
        }

        return true;
    }

    /**
     * On failure, the listener's notifyFailure follows the AdUtil report already made in
     * createInnerView; on success, delivery is left to the posted Viewadd. The shared connections
     * and the cache are cleared in both cases.
     */
    private void constructView() {
        try {
            if (AdUtil.isLogEnable()) {
                Log.d(_TAG, "constructView");
            }
            Viewadd viewadd = new Viewadd(getAdContainer(), this);
            boolean flag = createInnerView(viewadd);
            if (flag == false && listener != null) {
                listener.notifyFailure();
            }
            if (flag) {
                MasAdView.handler.post(viewadd);
            }

            if (connections != null) {
                synchronized (connections) {
                    connections.clear();
                    connections = null;
                }
            }
            if (assetCache != null) {
                assetCache.clear();
                assetCache = null;
            }
        } catch (Exception e) {
            // Any exception while building is reported as a failed ad for this container's view.
            AdContainer adc = getAdContainer();
            AdUtil.onFailedToReceiveAd(AdContainer.getMasAdView(adc));
            Log.e(_TAG, "Handler Illeguler in AdProxy.constructView ");
        }
    }

    private static Rect init_rect() {
        Rect rect = new Rect(50, 50, 50, 50);
        return rect;
    }

    private static class ViewContainer {
        private ViewContainer() {
            super();
        }

        public View view;
        public AnimationSet animationset;
        public RelativeLayout.LayoutParams layoutParam;
    }


    public static interface AdCallback {
        public abstract void onFinished();
    }

}
