/** Stand-in for Firebase Analytics (not served here): writes events and user properties to the Android log, tag "FirebaseAnalytics". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs e.g. `logEvent stage_clear {name="panda", stage=3}`: strings quoted, numbers bare. */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            text.append(text.length() == 0 ? "" : ", ").append(key).append('=')
                    .append(value instanceof String ? "\"" + value + "\"" : value);
        }
        Log.i(TAG, "logEvent " + name + " {" + text + "}");
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }
}
