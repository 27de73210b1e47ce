/*
 * Events InterstitialAd forwards; onInterstitialClosed arrives after the next load is requested.
 */
package jp.garvazo.pandaanddog.ads;

public interface InterstitialListener {
    public void onInterstitialReady();
    public void onInterstitialStarted();
    public void onInterstitialClosed();
}
