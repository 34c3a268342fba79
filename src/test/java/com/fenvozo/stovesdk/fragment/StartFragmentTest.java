/*
 * Tests the start popup, a StoveActivity opened with SUI_START and request id "s1", against the
 * StandInServer: its layout and its guest, Facebook, Google and e-mail logins. Before each test,
 * TestHarness.startApp resets the app and points its settings at the server. openPopup then builds
 * the activity, and the helpers find views by walking the container's tree and press them. Each
 * test ends by waiting for one of two things: the next screen the popup starts (awaitAction), or
 * the SDK result with api id SUI_START (awaitLogin). Accounts seeded on the server choose the
 * branch the popup takes, through their fields played, state, notice, pwdPolicy and socialId.
 */
package com.fenvozo.stovesdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdk.StoveActivity;
import com.fenvozo.stovesdk.StoveUI;
import com.fenvozo.stovesdkcore.data.StoveFile;
import com.fenvozo.stovesdkcore.data.StoveShare;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class StartFragmentTest {
    /**
     * One server instance serves every test in the JVM, so accounts added by earlier tests stay on
     * it.
     */
    private StandInServer server;
    /**
     * Replaced by each openPopup, so the helpers always act on the popup opened last.
     */
    private StoveActivity activity;

    /**
     * Runs before every test, so no test sees SDK results or CalvoNiaHelper statics left by the
     * one before.
     */
    @Before
    public void start() throws Exception {
        TestHarness.startApp();
        server = TestHarness.server();
    }

    /**
     * The request id "s1" must come back on both outcomes: awaitAction checks the extra on the
     * next screen and awaitLogin checks request_id in the result.
     */
    private void openPopup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoveActivity.class)
                .putExtra(StoveUI.SUI_NUMBER, StoveUI.SUI_START)
                .putExtra("palmple_requestid", "s1");
        // setup() drives the activity through create, start and resume, so the start fragment is
        // already showing when this returns.
        activity = Robolectric.buildActivity(StoveActivity.class, intent).setup().get();
    }

    /**
     * Returns matches in depth-first pre-order from palmple_container, so the indexes used by tap
     * and get(0) follow the layout's order.
     */
    private <T extends View> List<T> views(Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(activity.findViewById(R.id.palmple_container), type, found);
        return found;
    }

    /**
     * Checks the view itself before its children, so the container and any matching ViewGroup come
     * ahead of the views they hold.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /**
     * The tests show the order of the buttons: 0 opens the e-mail login, 1 the Facebook account
     * chooser and 2 the Google permission request.
     */
    private void tap(int index) {
        views(ImageButton.class).get(index).performClick();
    }

    /**
     * There is no break, so every TextView carrying the guest label is clicked.
     */
    private void tapGuestAndConfirm() {
        for (TextView view : views(TextView.class)) {
            if (view.getText().toString().equals(activity.getString(R.string.main_ui_button_guestlogin))) {
                view.performClick();
            }
        }
        // The guest button must have raised the notice; its text is checked before the positive
        // button confirms the guest login.
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.main_alert_notice_guest_aos), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The action the popup hands on, once the activity has started it. */
    private Intent awaitAction() throws Exception {
        // Peeking leaves the intent queued, so getNextStartedActivity can then take the same one.
        TestHarness.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("s1", next.getStringExtra("palmple_requestid"));
        // The popup finishes itself as it hands on to the next screen.
        assertTrue(activity.isFinishing());
        return next;
    }

    private JSONObject awaitLogin() throws Exception {
        // SDK results are cleared by startApp, so this is the first SUI_START result of the
        // current test.
        JSONObject login = TestHarness.awaitResult(StoveUI.SUI_START);
        assertEquals("s1", login.getString("request_id"));
        return login;
    }

    private void chooseAccount(String name) {
        // Takes the chooser started for a result, then drains every queued start, so a later
        // awaitAction sees only what starts after the account is picked.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the chooser itself is not a next screen
        }
        // Answers the chooser with RESULT_OK and KEY_ACCOUNT_NAME.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
    }

    @Test
    public void popupIsASquareOfLoginChoicesRebuiltOnRotation() {
        openPopup();
        assertEquals(3, views(ImageButton.class).size());
        RelativeLayout popup = views(RelativeLayout.class).get(0);
        // The popup is 0.89 of the screen width, truncated to int; for example, a width of 320 px
        // gives 284.8, stored as 284.
        int side = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.89);
        assertEquals(side, popup.getLayoutParams().width);
        assertEquals(side, popup.getLayoutParams().height);

        // setQualifiers only changes the resource configuration, so onConfigurationChanged has to
        // be called on the activity directly.
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        RelativeLayout rotated = views(RelativeLayout.class).get(0);
        // A different instance shows that the popup was rebuilt rather than resized.
        assertNotSame(popup, rotated);
        // In landscape the side follows the screen height instead, and only the height is checked.
        int landscapeSide = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.89);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertEquals(landscapeSide, rotated.getLayoutParams().height);
    }

    @Test
    public void newGuestIsJoinedAndSentToThePushScreen() throws Exception {
        openPopup();
        tapGuestAndConfirm();
        assertEquals("com.palmple.action.PUSH", awaitAction().getAction());
        assertTrue(StoveShare.isGuestExist(activity));
        assertTrue(StoveShare.isGuestFragmentOk(activity));
    }

    @Test
    public void returningGuestLogsInAutomatically() throws Exception {
        // The stored refresh token marks this as a returning guest, so the popup logs in and
        // returns a result instead of starting a screen.
        StandInServer.Account guest = server.addAccount(null, null, 0);
        guest.played = true;
        StoveShare.setGuestRefreshToken(RuntimeEnvironment.getApplication(), guest.refreshToken);
        openPopup();
        tapGuestAndConfirm();
        JSONObject login = awaitLogin();
        assertEquals(0, login.getInt("return_code"));
        assertEquals(guest.memberNo, login.getJSONObject("login_info").getLong("member_no"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoLoginBranchesOnTheAccountState() throws Exception {
        StandInServer.Account guest = server.addAccount(null, null, 0);
        guest.played = true;
        String[] expected = {"com.palmple.action.SLEEP", "com.palmple.action.BAN", "com.palmple.action.NOTICE"};
        // The two arrays pair up by index: state 11239 expects SLEEP, 10122 expects BAN and 0
        // expects NOTICE, and the same notice stays set in all three rounds.
        int[] states = {11239, 10122, 0};
        guest.notice = new JsonObject();
        guest.notice.addProperty("title", "Maintenance");
        for (int i = 0; i < states.length; i++) {
            guest.state = states[i];
            StoveShare.setGuestRefreshToken(RuntimeEnvironment.getApplication(), guest.refreshToken);
            // Each round opens a fresh popup, so awaitAction reads the screen started by this
            // round's activity.
            openPopup();
            tapGuestAndConfirm();
            Intent action = awaitAction();
            assertEquals(expected[i], action.getAction());
            // The notice title in the data extra is checked only in the BAN and NOTICE rounds.
            if (i > 0) {
                assertEquals("Maintenance", new JSONObject(action.getStringExtra("data")).getString("title"));
            }
        }
    }

    @Test
    public void refusedGuestTokenIsDroppedAndItsMessageShown() throws Exception {
        StoveShare.setGuestRefreshToken(RuntimeEnvironment.getApplication(), "unknown-token");
        openPopup();
        // Captured before the guest tap, so the wait below can tell a new dialog from one that was
        // already showing.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tapGuestAndConfirm();
        // The guest notice itself also differs from before, so the wait also requires that the
        // guest entry be dropped, which happens only after the server's refusal.
        TestHarness.await(() -> ShadowAlertDialog.getLatestDialog() != before && ShadowAlertDialog.getLatestDialog() != null
                && !StoveShare.isGuestExist(activity));
        assertEquals("Invalid refresh token", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        // A refused token keeps the popup open for another choice.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void guestFromAnEarlierInstallIsCheckedThenLoggedIn() throws Exception {
        StandInServer.Account guest = server.addAccount(null, null, 0);
        guest.played = true;
        // A refresh token left in stove/guest_info on external storage, written as UTF-8, marks a
        // guest from an earlier install.
        File guestFile = new File(Environment.getExternalStorageDirectory(), "stove/guest_info");
        // The stove folder may not exist yet, and Files.write would fail without it.
        guestFile.getParentFile().mkdirs();
        Files.write(guestFile.toPath(), guest.refreshToken.getBytes(StandardCharsets.UTF_8));
        openPopup();
        tapGuestAndConfirm();
        assertEquals(0, awaitLogin().getInt("return_code"));
        // Removal of the file is awaited on its own, because it may finish after the login result
        // has arrived.
        TestHarness.await(() -> !StoveFile.existGuestInfo());
        assertEquals(guest.refreshToken, StoveShare.getGuestRefreshToken(activity));
        assertTrue(StoveShare.isGuestFragmentOk(activity));
    }

    @Test
    public void facebookSignsInAndSendsANewPlayerToTheTerms() throws Exception {
        openPopup();
        tap(1);
        // No account on the server has this Facebook id, so the player is new and is sent to the
        // terms screen.
        chooseAccount("fan@facebook");
        assertEquals("com.palmple.action.TERMS", awaitAction().getAction());

        // A second popup has OnResult called directly with a successful reply that has no
        // account_info; the result then has return_code 0 and no login_info.
        openPopup();
        ((StartFragment) activity.getFragmentManager().findFragmentById(R.id.palmple_container))
                .OnResult(new JSONObject("{\"return_code\":0,\"expires_in\":\"3600\"}"));
        JSONObject login = awaitLogin();
        assertEquals(0, login.getInt("return_code"));
        assertFalse(login.has("login_info"));
    }

    @Test
    public void googleAsksForTheAccountsPermissionFirst() throws Exception {
        // socialId links this account to the Google name picked below; played skips the new-player
        // screens.
        StandInServer.Account player = server.addAccount("player@gmail.com", null, 1);
        player.socialId = "GOOGLE:player@gmail.com";
        player.played = true;
        openPopup();
        tap(2);
        // Robolectric records the permission request as an activity started for a result; taking
        // it here leaves the account chooser next for chooseAccount.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(activity).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        // Robolectric does not call the permission callback itself, so the test calls it after
        // granting.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        chooseAccount("player@gmail.com");
        JSONObject login = awaitLogin();
        assertEquals(0, login.getInt("return_code"));
        assertEquals("player@gmail.com", login.getJSONObject("login_info").getString("member_id"));
    }

    @Test
    public void memberWithAnOldPasswordIsSentToChangeIt() throws Exception {
        StandInServer.Account player = server.addAccount("old@gmail.com", null, 1);
        player.socialId = "FACEBOOK:old@fb";
        // pwdPolicy "N" sends even a social login to the password change screen.
        player.pwdPolicy = "N";
        openPopup();
        tap(1);
        chooseAccount("old@fb");
        assertEquals("com.palmple.action.CHANGE_PASSWD", awaitAction().getAction());
    }

    @Test
    public void emailLoginRefusesEmptyFieldsThenLogsTheMemberIn() throws Exception {
        server.addAccount("member@mail.com", "secret", 1).played = true;
        openPopup();
        tap(0);
        // Idling runs the pending fragment transaction, so the login fragment is in place before
        // its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.palmple_container) instanceof LoginFragment);

        List<EditText> fields = views(EditText.class);
        fields.get(0).setText("member@mail.com");
        views(android.widget.Button.class).get(0).performClick();
        // With the password empty, the popup shows its hint as a toast and sends no login.
        assertEquals(activity.getString(R.string.login_ui_hint_password), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fields.get(1).setText("secret");
        views(android.widget.Button.class).get(0).performClick();
        // The refused attempt produced no SDK result, so the first SUI_START result is this login.
        JSONObject login = awaitLogin();
        assertEquals(0, login.getInt("return_code"));
        assertEquals("member@mail.com", login.getJSONObject("login_info").getString("member_id"));

        // A second member whose pwdPolicy is "N" logs in by e-mail and is sent to CHANGE_PASSWD
        // instead of getting a result.
        server.addAccount("old@mail.com", "secret", 1).pwdPolicy = "N";
        openPopup();
        tap(0);
        shadowOf(Looper.getMainLooper()).idle();
        views(EditText.class).get(0).setText("old@mail.com");
        views(EditText.class).get(1).setText("secret");
        views(android.widget.Button.class).get(0).performClick();
        assertEquals("com.palmple.action.CHANGE_PASSWD", awaitAction().getAction());
    }
}
