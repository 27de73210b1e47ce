/**
 * Stand-in for the Google ads SDK (not served here): the ad view, a placeholder drawing a solid
 * block of its ad size. A load answers later on the main thread: loaded when the unit id is not
 * empty, else failed.
 */
package com.google.android.gms.ads.a;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d_2;

public class e extends View {
    private d_2 size;
    private String unitId = "";
    private a_2 listener;

    public e(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setAdSizes(d_2 size) {
        this.size = size;
        requestLayout();
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void a(d request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId.isEmpty()) {
                listener.a(0);
            } else {
                listener.a();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(Math.round(size.width * density), Math.round(size.height * density));
    }
}
