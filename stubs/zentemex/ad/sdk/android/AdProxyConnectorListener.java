/*
 * Stand-in for the ad SDK's asset connection listener (an ad service, not rebuilt).
 */
package zentemex.ad.sdk.android;

interface AdProxyConnectorListener {
    void onAssetLoaded(AdProxyConnector adConnection);

    void onAssetError(AdProxyConnector adConnection, Exception exception);
}
