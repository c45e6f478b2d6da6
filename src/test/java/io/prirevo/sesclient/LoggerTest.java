/*
 * Robolectric tests of how Logger is gated by SESClient's logging flag, reading what reached
 * android.util.Log through ShadowLog. tearDown turns the static flag off again so that no test
 * leaks it.
 */
package io.prirevo.sesclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @After
    public void tearDown() {
        SESClient.setLoggingEnabled(false);
    }

    @Test
    public void loggingOnWritesUnderSESClientTagAtGivenLevel() {
        SESClient.setLoggingEnabled(true);
        Logger.log("plain");
        // The tag argument is not the Log tag, since entries are written under SESClient whatever
        // tag is passed.
        SESClient.getLogger().log("other tag", "warned", Logger.LOGTYPE.WARN);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SESClient");
        assertEquals(2, logs.size());
        // The one-argument log writes at INFO, while the three-argument form uses the level given
        // by its LOGTYPE.
        assertEquals(Log.INFO, logs.get(0).type);
        assertEquals("plain", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
        assertEquals("warned", logs.get(1).msg);
    }

    @Test
    public void loggingOffWritesNothing() {
        // The flag is off by default, so neither form writes anything.
        Logger.log("plain");
        Logger.log("tag", "error", Logger.LOGTYPE.ERROR);
        assertTrue(ShadowLog.getLogsForTag("SESClient").isEmpty());
    }
}
