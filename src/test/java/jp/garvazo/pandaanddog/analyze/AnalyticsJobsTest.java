/*
 * Feeds JSON parameter lists to MainActivity.analyzeEvent and a key and value to
 * analyzeUserProperty. It then reads back the lines logged under the FirebaseAnalytics and
 * Crashlytics tags.
 */
package jp.garvazo.pandaanddog.analyze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.stream.Collectors;

import jp.garvazo.pandaanddog.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Jobs 12, 13: analytics reach the Android log through the stand-ins; bad input goes to Crashlytics. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Drops the logs from the launch so only this test's lines are counted.
        ShadowLog.clear();
    }

    private static List<String> analytics() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void analyzeEventLogsTypedParams() {
        // Single quotes become double quotes to form the JSON. valueType 0 takes valueNumber and
        // prints unquoted (stage=3); valueType 1 takes valueString and prints quoted
        // (name="panda").
        MainActivity.analyzeEvent("stage_clear", ("{'paramList':[{'key':'stage','valueType':0,'valueNumber':3},"
                + "{'key':'name','valueType':1,'valueString':'panda'}]}").replace('\'', '"'));
        assertEquals(List.of("logEvent stage_clear {name=\"panda\", stage=3}"), analytics());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
    }

    @Test
    public void analyzeUserPropertySetsIt() {
        MainActivity.analyzeUserProperty("rank", "gold");
        assertEquals(List.of("setUserProperty rank=gold"), analytics());
    }

    @Test
    public void badJsonOrValueTypeDropsEventAndReachesCrashlytics() {
        MainActivity.analyzeEvent("broken", "{paramList:[");
        // valueType 2 must fail with ArrayIndexOutOfBoundsException. The valid 'ok' entry before
        // it is dropped too, since no event is logged at all.
        MainActivity.analyzeEvent("badType", ("{'paramList':[{'key':'ok','valueType':0,'valueNumber':1},"
                + "{'key':'bad','valueType':2}]}").replace('\'', '"'));
        assertTrue(analytics().isEmpty());
        List<ShadowLog.LogItem> crashes = ShadowLog.getLogsForTag("Crashlytics");
        assertEquals(2, crashes.size());
        // Malformed JSON surfaces as Gson's JsonSyntaxException.
        assertTrue(crashes.get(0).throwable instanceof JsonSyntaxException);
        assertTrue(crashes.get(1).throwable instanceof ArrayIndexOutOfBoundsException);
    }
}
