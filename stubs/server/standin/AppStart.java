/*
 * The README's start command: runs AppActivity under Robolectric (the Android host here) with the
 * stand-in server on the settings' port and the engine stand-in loaded, through create, start,
 * resume, pause, stop and destroy. The engine's lines and the app's log show what it did.
 */
package standin;

import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = new StandInServer(18080);
        try {
            ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class);
            System.out.println("== create, start, resume");
            app.setup();
            Intent registration = shadowOf(app.get().getApplication()).getNextStartedService();
            if (registration != null) {
                System.out.println("== push registration reaches GCMIntentService");
                Robolectric.buildService(com.calvonia.lib.GCMIntentService.class, registration).create().startCommand(0, 1);
                Thread.sleep(500);
            }
            System.out.println("== pause, stop, destroy");
            app.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }
}
