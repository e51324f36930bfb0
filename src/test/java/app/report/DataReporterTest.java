/*
 * Checks that a widget report is held back on an overseas build. Two reports are queued before the
 * looper runs, and only the one made before the overseas property is set ends up as a broadcast.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DataReporterTest {
    /**
     * A widget added is told to the calendar 30 s later, except on an overseas build (read
     * through the SDK's system properties).
     */
    @Test
    public void widgetDataIsNotSentOnOverseasBuilds() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the singleton so the reporter is built for this test's application and carries
        // nothing over from an earlier test.
        ReflectionHelpers.setStaticField(DataReporter.class, "instance", null);
        DataReporter.getInstance(app).addOrRemoveWidget("com.vivo.widget.calendar", "1");
        ShadowSystemProperties.override("ro.vivo.product.overseas", "yes");
        DataReporter.getInstance(app).addOrRemoveWidget("com.vivo.widget.calendar", "2");
        // Runs the main looper 30 seconds ahead so the delayed report goes out. One broadcast with
        // status "1" means the second call, made after the override, sent nothing.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).getStringExtra("status"));
    }
}
