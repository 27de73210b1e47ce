/*
 * Events from RewardedVideoAd; onNoLoad reports a show request that found nothing to play.
 */
package jp.garvazo.pandaanddog.ads;

public interface RewardListener {
    public void onReady();
    public void onStarted();
    public void onRewarded();
    public void onClosed();
    public void onNoLoad();
}
