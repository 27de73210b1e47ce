/** Stand-in for the Google ads SDK (not served here): a(Context) gives a rewarded ad. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b_2;

public class i {
    public static b_2 a(Context context) {
        return new b_2();
    }
}
