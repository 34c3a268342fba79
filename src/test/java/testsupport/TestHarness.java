/*
 * Starts AppActivity under Robolectric with CalvoNiaHelper's statics reset, then rewrites the
 * online settings so their URLs point at a local StandInServer. server() creates that server once
 * and registers, also once, an observer that parses each SDK message into results. startApp clears
 * results, so each test sees only its own. await pumps the main looper while real time passes, and
 * awaitResult and login build on it to wait for SDK replies.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.calvonia.lib.CalvoNiaHelper;
import com.fenvozo.stovesdk.api.StoveSdk;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.presenter.SocialLoginPresenter;
import com.fenvozo.stovesdkcore.utils.StoveGson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/**
 * Starts the app as a fresh process would, with the settings pointed at the stand-in server, and
 * collects every SDK result that reaches the game's observers.
 */
public final class TestHarness {
    /**
     * Copy-on-write, so a stream in awaitResult iterates a fixed snapshot even while the observer
     * appends.
     */
    public static final List<JSONObject> results = new CopyOnWriteArrayList<>();
    private static StandInServer server;

    /**
     * Synchronized so that only one server is created and only one observer is added; a second
     * observer would put every message into results twice.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer(0);
            StoveSdk.getInstance().addStoveObserver(message -> {
                try {
                    results.add(new JSONObject(message));
                } catch (JSONException e) {
                    // A message that is not a JSON object fails the running test.
                    throw new AssertionError(e);
                }
            });
        }
        return server;
    }

    /** AppActivity created, started and resumed, with CalvoNiaHelper's statics as in a new process. */
    public static ActivityController<AppActivity> startApp() throws Exception {
        // Each static non-final boolean is set back to false and every other such field to null,
        // so no state from the previous test remains.
        for (Field field : CalvoNiaHelper.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
            }
        }
        // server() runs first, so the observer is in place before results is cleared and the
        // activity is built.
        String base = "http://localhost:" + server().getPort();
        results.clear();
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        for (Map.Entry<String, String> entry : OnlineSetting.getInstance().getConfigInfo().entrySet()) {
            entry.setValue(entry.getValue().replace("http://localhost:18080", base));
        }
        return controller;
    }

    /** Logs a new member in by e-mail and keeps the login as LoginFragment does. */
    public static void login(Activity activity) throws Exception {
        // nanoTime makes each e-mail unique, so repeated logins never meet an account left on the
        // shared server.
        StandInServer.Account member = server().addAccount("member" + System.nanoTime() + "@mail.com", "secret", 1);
        SocialLoginPresenter presenter = new SocialLoginPresenter(activity);
        AtomicBoolean done = new AtomicBoolean();
        presenter.loginByEmail(member.memberId, "secret", response -> {
            // optString gives "" when expires_in is missing, and Long.parseLong then throws.
            presenter.saveLoginInfo(StoveGson.gson.fromJson(response.optJSONObject("account_info").toString(), AccountInfo.class),
                    Long.parseLong(response.optString("expires_in")), response.optString("access_token"), response.optString("refresh_token"));
            done.set(true);
        });
        // The callback is only counted once done is set, so await keeps pumping until it has run.
        await(done::get);
    }

    /** Runs the main looper, its clock included, until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most ten seconds of wall time; each round moves Robolectric's clock 10 ms and also
        // sleeps 10 ms, so work on other threads can finish.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that becomes true in the last round still
        // passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The first result for the api id, once it arrives. */
    public static JSONObject awaitResult(int apiId) throws InterruptedException {
        // optInt's default of -1 keeps results without api_id from matching; of several matches,
        // the first to arrive is returned.
        await(() -> results.stream().anyMatch(r -> r.optInt("api_id", -1) == apiId));
        return results.stream().filter(r -> r.optInt("api_id", -1) == apiId).findFirst().get();
    }
}
