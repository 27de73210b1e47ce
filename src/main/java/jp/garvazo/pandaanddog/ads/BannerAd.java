/*
 * Banner ad shown in PopupAdBase's bottom popup. PopupAdBase's constructor calls createView, which
 * builds the ad view, registers its callbacks and starts the first load. The ad view's no-argument
 * callback then shows the popup, and its int callback retries the load.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a.e;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

import jp.gblossom.pandatoinu.wonderfullife.R;

public class BannerAd extends PopupAdBase {
    /**
     * No field initializer here: createView assigns adView while the superclass constructor runs,
     * and an initializer would run afterwards and reset it to null.
     */
    private e adView;
    private com.google.android.gms.ads.a.d.a_2 requestBuilder;

    BannerAd(Activity activity) {
        super(activity);
    }

    private void loadBanner() {
        requestBuilder = new com.google.android.gms.ads.a.d.a_2();
        for (String id : TestDeviceIds.getTestDeviceIds()) {
            requestBuilder.a(id);
        }
        // Retries come from a background thread, so in that case the request is posted to the UI
        // thread.
        if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
            adView.a(requestBuilder.a());
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.a(requestBuilder.a());
                }
            });
        }
    }

    @Override
    protected View createView() {
        // Returns the same view on repeated calls, so the view is built and loaded only once.
        if (adView != null) {
            return adView;
        }
        adView = new e(activity);
        adView.setAdSizes(d_2.a);
        adView.setAdUnitId(
                activity.getString(R.string.adx_banner_unit_id));
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdListener(new a_2() {
            @Override
            public void a() {
                // Calls the base showPopup directly, so the popup appears only after this callback
                // fires, not at construction.
                BannerAd.super.showPopup();
            }

            @Override
            public void a(int i) {
                // Retry loading after 15 seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                        }
                        loadBanner();
                    }
                }).start();
            }
        });
        loadBanner();
        return adView;
    }

}
