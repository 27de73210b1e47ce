/** Stand-in for Crashlytics (not served here): writes each logged exception to the Android log, tag "Crashlytics". */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", String.valueOf(throwable), throwable);
    }
}
