/**
 * Stand-in for the Google ads SDK (not served here): the rewarded ad. A load answers later on the
 * main thread (loaded when the unit id is not empty), held while paused; b() plays a loaded ad
 * through at once; a destroyed ad answers nothing and has nothing loaded.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.a.d;

public class b_2 {
    private c_2 listener;
    private boolean loaded;
    private boolean paused;
    private Runnable held;

    public void a(c_2 listener) {
        this.listener = listener;
    }

    public void a(String unitId, d request) {
        new Handler(Looper.getMainLooper()).post(() -> answer(unitId));
    }

    private void answer(String unitId) {
        if (listener == null) {
            return;
        }
        if (paused) {
            held = () -> answer(unitId);
            return;
        }
        loaded = !unitId.isEmpty();
        if (loaded) {
            listener.a();
        } else {
            listener.a(0);
        }
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        c_2 l = listener;
        l.b();
        l.c();
        l.a(new a_2());
        l.d();
    }

    public void a(Context context) {
        paused = true;
    }

    public void b(Context context) {
        paused = false;
        if (held != null) {
            Runnable r = held;
            held = null;
            r.run();
        }
    }

    public void c(Context context) {
        listener = null;
        loaded = false;
        held = null;
    }
}
