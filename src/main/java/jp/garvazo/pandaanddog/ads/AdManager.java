/*
 * Single process-wide entry point that owns one banner, overlay, interstitial and rewarded ad
 * object and forwards the app's calls to them. getInstance creates the instance lazily, and init
 * then builds all four ad objects, each of which starts its own load from its constructor. init
 * must run before any other method, because every forwarding method dereferences a field that only
 * init assigns.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;

public class AdManager {
    private BannerAd banner;
    private AdScreenOverlay overlay;
    private InterstitialAd interstitial;
    private RewardedVideoAd rewarded;

    private AdManager() {
    }

    private static AdManager instance;
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * The overlay calls onLoaded on this listener once, after the listener is set and the
     * overlay's ad view callback has fired.
     */
    public void showOverlay(int imageWidth, OverlayListener listener)
    {
        overlay.showOverlay(imageWidth, listener);
    }

    public void init(Activity activity, RewardListener rewardListener,
                     InterstitialListener interstitialListener) {
        banner = new BannerAd(activity);
        overlay = new AdScreenOverlay(activity);
        interstitial = new InterstitialAd(activity, interstitialListener);
        rewarded = new RewardedVideoAd(activity, rewardListener);
    }

    public boolean showInterstitial() {
        return interstitial.showInterstitial();
    }

    public boolean showRewarded() {
        return rewarded.showRewarded();
    }

    public void showPopup() {
        overlay.showPopup();
    }

    public void pauseRewarded() {
        rewarded.pauseRewarded();
    }

    public void resumeRewarded() {
        rewarded.resumeRewarded();
    }

    public void destroyRewarded() {
        rewarded.destroyRewarded();
    }
}
