/**
 * Stand-in for the Google ads SDK (not served here): the interstitial. A load answers later on the
 * main thread (loaded when the unit id is not empty); b() plays a loaded ad through at once.
 */
package com.google.android.gms.ads.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.a_2;

public class f {
    private String unitId = "";
    private a_2 listener;
    private boolean loaded;

    public f(Context context) {
    }

    public void a(String unitId) {
        this.unitId = unitId;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(d request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !unitId.isEmpty();
            if (loaded) {
                listener.a();
            } else {
                listener.a(0);
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.b();
        listener.c();
    }
}
