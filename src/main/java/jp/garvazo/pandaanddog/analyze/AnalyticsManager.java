/*
 * Sends analytics events and user properties to Firebase Analytics through one shared instance,
 * turning a JSON list of typed parameters into the event's Bundle. initialize must run first. Any
 * exception, including one caused by skipping initialize, is logged to Crashlytics instead of
 * being thrown.
 */
package jp.garvazo.pandaanddog.analyze;

import android.app.Activity;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

public class AnalyticsManager {

    private static AnalyticsManager instance;

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    private FirebaseAnalytics analytics;

    private AnalyticsManager() {
    }

    public void initialize(Activity activity) {
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Expects JSON such as {"paramList":[{"key":"level","valueType":0,"valueNumber":3}]}, which
     * puts the int 3 under "level". A valueType of 1 puts valueString under the key instead.
     */
    public void logEventWithParams(final String eventName, final String paramJsonText) {
        try {
            // Jsonデータからイベントパラメータに変換
            AnalyzeDefine.EventParamData data =
                    new Gson().fromJson(paramJsonText, AnalyzeDefine.EventParamData.class);
            Bundle bundle = new Bundle();
            for (AnalyzeDefine.EventParam param : data.paramList) {
                // valueType is used as an index into ValueType. Any value other than 0 or 1 throws
                // and, like malformed JSON, drops the whole event to the Crashlytics log.
                switch (AnalyzeDefine.ValueType.values()[param.valueType]) {
                    case Number:
                        bundle.putInt(param.key, param.valueNumber);
                        break;
                    case String:
                        bundle.putString(param.key, param.valueString);
                        break;
                }
            }
            analytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void setUserProperty(final String name, final String value) {
        try {
            analytics.setUserProperty(name, value);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

}
