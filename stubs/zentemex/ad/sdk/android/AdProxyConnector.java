/*
 * Stand-in for the ad SDK's asset connection (an ad service, not rebuilt): the members AdProxy
 * calls on a pending asset download.
 */
package zentemex.ad.sdk.android;

interface AdProxyConnector {
    String getKey();

    byte[] getData();

    void connect();

    void disconnect();
}
