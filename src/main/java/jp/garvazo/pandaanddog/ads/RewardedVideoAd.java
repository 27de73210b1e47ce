/*
 * Keeps one rewarded video loaded and forwards its events to a RewardListener. The constructor
 * registers callbacks on the object returned by i.a(activity), builds one request builder that
 * every load reuses, and starts the first load. The callbacks set or clear loaded, reload after
 * d() and retry failures by count. showRewarded checks loaded and posts the show or an onNoLoad,
 * and the pause, resume and destroy methods hand the activity to the same object.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;

import com.google.android.gms.ads.i;
import com.google.android.gms.ads.reward.a_2;
import com.google.android.gms.ads.reward.b_2;
import com.google.android.gms.ads.reward.c_2;

import jp.gblossom.pandatoinu.wonderfullife.R;

public class RewardedVideoAd extends ActivityHolder {
    private b_2 rewardedAd;
    private com.google.android.gms.ads.a.d.a_2 requestBuilder;
    private RewardListener listener;
    /**
     * Set by the no-argument callback and cleared by d(), which also sends onClosed.
     */
    private boolean loaded;
    /**
     * Never reset on success, so failures count across loads: fail, load, fail leaves it at 2 and
     * reloads at once.
     */
    private int failCount;

    RewardedVideoAd(Activity activity, RewardListener listener) {
        super(activity);
        this.listener = listener;
        rewardedAd = i.a(activity);
        rewardedAd.a(new c_2() {
            @Override
            public void a() {
                loaded = true;
                RewardedVideoAd.this.listener.onReady();
            }

            @Override
            public void a(int error) {
                // Retry twice at once, then once more after a minute
                ++failCount;
                // Counts 1 and 2 reload immediately. Count 3 starts a thread that waits 60 s,
                // resets the count to 0 and reloads. Any failure during that wait raises the count
                // past 3 and does nothing.
                if (failCount < 3) {
                    loadRewardedAd();
                } else if (failCount == 3) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(60000);
                            } catch (InterruptedException e) {
                            }
                            failCount = 0;
                            loadRewardedAd();
                        }
                    }).start();
                }
            }

            @Override
            public void a(a_2 reward) {
                // The reward argument is dropped; the listener learns only that onRewarded
                // happened.
                RewardedVideoAd.this.listener.onRewarded();
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
                RewardedVideoAd.this.listener.onStarted();
            }

            @Override
            public void d() {
                // Clears loaded and requests the next ad before notifying, so a load is already
                // under way when onClosed runs.
                loaded = false;
                loadRewardedAd();
                RewardedVideoAd.this.listener.onClosed();
            }

            @Override
            public void e() {
            }

            @Override
            public void f() {
            }
        });

        // Must exist before loadRewardedAd, which reads it on every call, including retries.
        requestBuilder = new com.google.android.gms.ads.a.d.a_2();
        for (String id : TestDeviceIds.getTestDeviceIds()) {
            requestBuilder.a(id);
        }
        loadRewardedAd();
    }

    private void loadRewardedAd() {
        // Retry threads reach here off the UI thread, so in that case the request is posted. The
        // unit id string is read again on each load.
        if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
            rewardedAd.a(activity.getString(R.string.adx_rewarded_video_unit_id),
                    requestBuilder.a());
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.a(activity.getString(R.string.adx_rewarded_video_unit_id),
                            requestBuilder.a());
                }
            });
        }
    }

    /**
     * onNoLoad can come from either path: posted immediately when loaded is false, with false
     * returned, or from the posted task when rewardedAd.a() returns false even though true was
     * already returned.
     */
    public boolean showRewarded() {
        if (!loaded) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onNoLoad();
                }
            });
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd.a()) {
                    rewardedAd.b();
                } else {
                    listener.onNoLoad();
                }
            }
        });
        return true;
    }

    /**
     * Each of these three methods hands the held activity to a different method of rewardedAd;
     * AdManager forwards to them.
     */
    public void pauseRewarded() {
        rewardedAd.a(activity);
    }

    public void resumeRewarded() {
        rewardedAd.b(activity);
    }

    public void destroyRewarded() {
        rewardedAd.c(activity);
    }
}
