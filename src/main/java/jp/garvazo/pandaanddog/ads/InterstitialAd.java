/*
 * Keeps one interstitial loaded and reports its events to an InterstitialListener. The constructor
 * registers callbacks and builds one request builder that every load reuses. The callbacks set or
 * clear loaded, request a new ad after c(), and retry failed loads by count. showInterstitial
 * posts a show only while loaded is set.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;

import com.google.android.gms.ads.a.f;
import com.google.android.gms.ads.a_2;

import jp.gblossom.pandatoinu.wonderfullife.R;

public class InterstitialAd extends ActivityHolder {
    private f interstitial;
    private com.google.android.gms.ads.a.d.a_2 requestBuilder;
    private InterstitialListener listener;
    /**
     * Set by the no-argument callback and cleared only in c(), so it stays true from a load until
     * c() fires.
     */
    private boolean loaded;
    /**
     * Never reset on success, so failures count across loads: fail, load, fail leaves it at 2 and
     * reloads at once.
     */
    private int failCount;

    InterstitialAd(Activity activity, InterstitialListener listener) {
        super(activity);
        this.listener = listener;
        interstitial = new f(activity);
        interstitial.a(activity.getString(R.string.adx_interstitial_unit_id));
        interstitial.a(new a_2() {
            @Override
            public void a() {
                loaded = true;
                InterstitialAd.this.listener.onInterstitialReady();
            }

            @Override
            public void a(int error) {
                // Retry twice at once, then once more after a minute
                ++failCount;
                // Counts 1 and 2 reload immediately. Count 3 starts a thread that waits 60 s,
                // resets the count to 0 and reloads. A failure while that wait is pending pushes
                // the count past 3 and triggers nothing.
                if (failCount < 3) {
                    loadInterstitial();
                } else if (failCount == 3) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(60000);
                            } catch (InterruptedException e) {
                            }
                            failCount = 0;
                            loadInterstitial();
                        }
                    }).start();
                }
            }

            @Override
            public void b() {
                InterstitialAd.this.listener.onInterstitialStarted();
            }

            @Override
            public void c() {
                // Clears loaded and requests the next ad before telling the listener, so a new
                // load is already under way when onInterstitialClosed runs.
                loaded = false;
                loadInterstitial();
                InterstitialAd.this.listener.onInterstitialClosed();
            }

            @Override
            public void d() {
            }
        });

        // Built after the callbacks and before the first load, since loadInterstitial reads it on
        // every call, including retries.
        requestBuilder = new com.google.android.gms.ads.a.d.a_2();
        for (String id : TestDeviceIds.getTestDeviceIds()) {
            requestBuilder.a(id);
        }
        loadInterstitial();
    }

    private void loadInterstitial() {
        // The 60 s retry thread reaches here off the UI thread, so in that case the call is
        // posted.
        if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
            interstitial.a(requestBuilder.a());
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.a(requestBuilder.a());
                }
            });
        }
    }

    /**
     * True means a task was posted, not that anything appeared; the task calls interstitial.b()
     * only if interstitial.a() returns true.
     */
    public boolean showInterstitial() {
        if (!loaded) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.a()) {
                    interstitial.b();
                }
            }
        });
        return true;
    }
}
