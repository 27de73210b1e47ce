/*
 * Shows a full-screen white popup holding one of seven bundled images, an ad view and a close
 * button, and moves to the next image on each close. The constructor builds the ad view and starts
 * loading it. showOverlay builds the popup, its anchor and the listener, and notifyLoaded tells
 * the listener once both the ad callback and showOverlay have happened. showPopup and
 * dismissOverlay then alternate, with all view work posted through runOnUiThread.
 */
package jp.garvazo.pandaanddog.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.a.e;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

import java.util.ArrayList;
import java.util.List;

import jp.gblossom.pandatoinu.wonderfullife.R;

public class AdScreenOverlay extends ActivityHolder {
    /**
     * Order here is the display order: the first showPopup reveals ad_screen_0, the seventh
     * reveals ad_screen_6, and the eighth wraps back to ad_screen_0.
     */
    private static final List<Integer> screenImageIds = new ArrayList<>();
    static {
        screenImageIds.add(R.mipmap.ad_screen_0);
        screenImageIds.add(R.mipmap.ad_screen_1);
        screenImageIds.add(R.mipmap.ad_screen_2);
        screenImageIds.add(R.mipmap.ad_screen_3);
        screenImageIds.add(R.mipmap.ad_screen_4);
        screenImageIds.add(R.mipmap.ad_screen_5);
        screenImageIds.add(R.mipmap.ad_screen_6);
    }

    private LinearLayout container;
    /**
     * Volatile because showOverlay writes it while notifyLoaded reads it, and notifyLoaded is also
     * reached from the ad view's callback.
     */
    private volatile OverlayListener listener;
    private PopupWindow popup;
    private e adView;
    private com.google.android.gms.ads.a.d.a_2 requestBuilder;
    /**
     * Guards the check-and-set of shown, so onLoaded fires only once even if the ad callback and
     * showOverlay reach notifyLoaded at the same time.
     */
    private Object lock = new Object();
    private volatile boolean adLoaded = false;
    private boolean shown = false;
    private List<ImageView> screenViews = new ArrayList<>();
    /**
     * Index into screenViews of the image the next showPopup reveals; only dismissOverlay advances
     * and wraps it.
     */
    private int currentIndex = 0;

    AdScreenOverlay(Activity activity) {
        super(activity);
        adView = new e(activity);
        adView.setAdSizes(d_2.e);
        adView.setAdUnitId(
                activity.getString(R.string.adx_rectangle_unit_id));
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The no-argument callback marks the ad loaded and may fire onLoaded immediately; the int
        // callback schedules another loadAd.
        adView.setAdListener(new a_2() {
            @Override
            public void a() {
                adLoaded = true;
                notifyLoaded();
            }

            @Override
            public void a(int i) {
                // Retry loading after 15 seconds
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An interruption only ends the wait early; loadAd still runs
                            // afterwards.
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                        }
                        loadAd();
                    }
                }).start();
            }
        });
        // Loading starts at construction, so the ad may already be loaded by the time showOverlay
        // supplies a listener.
        loadAd();
    }

    private void loadAd() {
        // A fresh builder is made on each attempt and filled with every id from TestDeviceIds.
        requestBuilder = new com.google.android.gms.ads.a.d.a_2();
        for (String id : TestDeviceIds.getTestDeviceIds()) {
            requestBuilder.a(id);
        }
        // Retries arrive from the background sleep thread, so the request is posted to the UI
        // thread unless the code is already running on it.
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

    // Notifies the listener once, after both the ad has loaded and a listener is set
    private void notifyLoaded() {
        // Cheap unlocked check first, with shown rechecked under the lock because two callers can
        // both pass it. If the ad loads first, listener is still null and nothing fires until
        // showOverlay sets it and calls again.
        if (shown || !adLoaded || listener == null) {
            return;
        }
        synchronized (lock) {
            if (shown) {
                return;
            }
            shown = true;
            listener.onLoaded();
        }
    }

    public void showOverlay(int imageWidth, OverlayListener listener) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Scale is imageWidth divided by the screen's real height in pixels, e.g. 1080 / 1920 =
        // 0.5625. View scaling changes only drawing, so the layout still reserves each view's
        // unscaled size.
        float scale = ((float)imageWidth) / dm.heightPixels;

        LinearLayout latest = new LinearLayout(activity);
        latest.setBackgroundColor(Color.WHITE);
        latest.setOrientation(LinearLayout.VERTICAL);
        // Children are packed to the bottom center, above a 150 px bottom padding.
        latest.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        latest.setPadding(0, 0, 0, 150);
        for (Integer id : screenImageIds) {
            ImageView iv = new ImageView(activity);
            iv.setImageResource(id);
            iv.setBackground(null);
            iv.setScaleX(scale);
            iv.setScaleY(scale);
            // Every image starts hidden; showPopup reveals only the one at currentIndex.
            iv.setVisibility(View.GONE);
            latest.addView(iv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // screenViews keeps the same order as screenImageIds, so currentIndex selects the
            // matching image.
            screenViews.add(iv);
        }
        // The ad view sits below the images and above the close button.
        latest.addView(adView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        final ImageButton closeButton = new ImageButton(activity);
        closeButton.setImageResource(R.mipmap.btn_close);
        closeButton.setBackground(null);
        closeButton.setScaleX(scale);
        closeButton.setScaleY(scale);
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps the button receiving the rest of the
                // gesture. The press tint is black at alpha 100 of 255.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    closeButton.setColorFilter(Color.argb(100, 0, 0, 0));
                    return true;
                // A cancelled touch closes the overlay just as a release does.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    closeButton.setColorFilter(null);
                    // On the UI thread runOnUiThread runs at once, so the popup is already
                    // dismissed and the index advanced before onClosed is called.
                    dismissOverlay();
                    AdScreenOverlay.this.listener.onClosed();
                    return true;
                default:
                    return false;
                }
            }
        });
        latest.addView(closeButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        popup = new PopupWindow(activity);
        popup.setWidth(latest.getWidth());
        popup.setHeight(latest.getHeight());
        popup.setClippingEnabled(false);
        // This layout mode, rather than the width and height set above, makes the popup fill the
        // window.
        popup.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(null);
        popup.setContentView(latest);

        // Empty view added to the activity only to serve as the anchor that showPopup passes to
        // showAtLocation.
        container = new LinearLayout(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.addContentView(container,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });

        // The listener is set after the views are built, then notifyLoaded covers the case where
        // the ad loaded before this call.
        this.listener = listener;

        notifyLoaded();
    }

    /**
     * Needs showOverlay first, since popup and screenViews are built there. It always returns true
     * because the showing itself is posted.
     */
    public boolean showPopup() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                screenViews.get(currentIndex).setVisibility(View.VISIBLE);
                popup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
            }
        });
        return true;
    }

    public void dismissOverlay() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup.dismiss();
                screenViews.get(currentIndex).setVisibility(View.GONE);
                // Advance and wrap: with seven images, index 6 becomes 7, which equals the size,
                // so it resets to 0.
                ++currentIndex;
                if (screenViews.size() <= currentIndex) {
                    currentIndex = 0;
                }
            }
        });
    }
}
