/*
 * Checks that AppActivity's lifecycle reaches CalvoNiaHelper's screen flag and the tracking calls,
 * reading the calls back from Robolectric's log under the tags IGAWorks and Tapjoy.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvonia.lib.CalvoNiaHelper;

import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Joins every message under the tag with newlines, so endsWith tests the call logged last.
     */
    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    @Test
    public void lifecycleReachesTheBridgeAndTheTrackers() throws Exception {
        ActivityController<AppActivity> app = TestHarness.startApp();
        assertTrue(CalvoNiaHelper.isScreenWasOn());
        assertTrue(log("IGAWorks").contains("startApplication"));
        assertTrue(log("IGAWorks").contains("startSession"));

        CalvoNiaHelper.connectTapjoy("sdk-key");
        app.pause();
        assertFalse(CalvoNiaHelper.isScreenWasOn());
        assertTrue(log("IGAWorks").endsWith("endSession"));
        app.stop();
        assertTrue(log("Tapjoy").endsWith("onActivityStop AppActivity"));
        app.destroy();
        assertFalse(CalvoNiaHelper.isScreenWasOn());
    }
}
