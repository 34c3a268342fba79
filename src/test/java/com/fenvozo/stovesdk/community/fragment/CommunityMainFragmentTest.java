/*
 * Tests open the community web screen through stoveInvoke with api 13. They inspect the WebView
 * that appears in the activity window: its loaded URL, its access_token header, and the
 * StoveCommunity JavaScript interface the page calls into. Each test logs in first, and tokens
 * live in QosFeedPreference, so tests set or read them there to force the issue, refresh or
 * failure paths. Media tests read multipart uploads recorded by the server from
 * TestHarness.server(), and some tests point OnlineSetting config URLs at an unknown path to force
 * errors.
 */
package com.fenvozo.stovesdk.community.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvonia.lib.CalvoNiaHelper;
import com.fenvozo.stovesdk.feed.community.CommunityNetworkManager;
import com.fenvozo.stovesdk.feed.utils.QosFeedPreference;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;
import com.fenvozo.stovesdkcore.utils.StoveGson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class CommunityMainFragmentTest {
    /**
     * TemporaryFolder gives each test fresh files that JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AppActivity activity;
    private StandInServer server;

    @Before
    public void start() throws Exception {
        activity = TestHarness.startApp().get();
        server = TestHarness.server();
        TestHarness.login(activity);
    }

    /**
     * Polls until the decor view holds a WebView that has loaded a URL; a WebView with no URL yet
     * would make the URL and header checks fail. The reference carries the last found view out of
     * the lambda.
     */
    private WebView awaitContentView() throws Exception {
        AtomicReference<WebView> found = new AtomicReference<>();
        TestHarness.await(() -> {
            found.set(find(activity.getWindow().getDecorView()));
            return found.get() != null && shadowOf(found.get()).getLastLoadedUrl() != null;
        });
        return found.get();
    }

    /**
     * Depth-first search that returns the first WebView in the tree, or null when there is none;
     * the close check relies on that null to prove the screen was removed.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView webView = find(((ViewGroup) view).getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    private static Object page(WebView webView) {
        return shadowOf(webView).getJavascriptInterface("StoveCommunity");
    }

    /**
     * Looks the method up with one String parameter per argument, so every argument must be a
     * String or invoke throws. Idling the main looper afterwards runs whatever the method posted
     * to the UI thread.
     */
    private static void call(Object page, String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        java.lang.reflect.Method m = page.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(page, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a 64x64 blank PNG into the temporary folder for the upload tests.
     */
    private File image(String name) throws Exception {
        File file = temp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Formats the api 13 result as "request_id return_code return_message"; optString gives ""
     * when the id is missing, so such a line starts with a space.
     */
    private String launchResult() throws Exception {
        JSONObject result = TestHarness.awaitResult(13);
        return result.optString("request_id") + " " + result.getInt("return_code") + " " + result.getString("return_message");
    }

    @Test
    public void communityScreenShowsThePageWithATokenAndReportsItsClose() throws Exception {
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"c1\",\"ui_num\":201}");
        WebView page = awaitContentView();
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is the configured COMMUNITY_URL with the call's ui_num appended as a query.
        assertTrue(url.startsWith(OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_URL")));
        assertTrue(url.endsWith("?ui_num=201"));
        String token = QosFeedPreference.getFeedAccessToken(activity);
        assertEquals(token, shadowOf(page).getLastAdditionalHttpHeaders().get("access_token"));

        // The first attach is cancelled and must run no JavaScript. The second is answered with a
        // content URI, which the page receives through onAttachResult with the slashes escaped as
        // JSON does.
        call(page(page), "attach", "image/*");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
        call(page(page), "attach", "image/*");
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("onAttachResult(\"content:\\/\\/media\\/7\")", shadowOf(page).getLastEvaluatedJavascript());

        // close must report c1 0 Success and remove the WebView from the window.
        call(page(page), "close");
        assertEquals("c1 0 Success", launchResult());
        assertTrue(find(activity.getWindow().getDecorView()) == null);
    }

    @Test
    public void storedRefreshTokenIsRefreshedAndTheGuestBookNamesItsMember() throws Exception {
        // Issuing a token first stores a refresh token; opening ui_num 206 must then refresh the
        // access token and keep that same refresh token.
        CalvoNiaHelper.stoveInvoke(401, "{\"request_id\":\"t\",\"api_id\":401}");
        TestHarness.awaitResult(401);
        String refreshToken = QosFeedPreference.getFeedRefreshToken(activity);
        String issued = QosFeedPreference.getFeedAccessToken(activity);

        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"g1\",\"ui_num\":206,\"is_mine\":false,\"member_no\":\"9\",\"nickname_no\":\"19\"}");
        WebView page = awaitContentView();
        // member_no and nickname_no follow ui_num in the query, and is_mine false does not appear.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?ui_num=206&member_no=9&nickname_no=19"));
        assertEquals(refreshToken, QosFeedPreference.getFeedRefreshToken(activity));
        assertNotEquals(issued, QosFeedPreference.getFeedAccessToken(activity));
    }

    @Test
    public void refusedRefreshFallsBackToIssueAndAFailedIssueClosesTheScreen() throws Exception {
        // With an empty access token and an unknown refresh token, the screen must fall back to
        // issuing new tokens, so the stored refresh token changes and the page still loads.
        QosFeedPreference.setFeedTokens(activity, "", "unknown-refresh-token");
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"f1\",\"ui_num\":201}");
        awaitContentView();
        assertNotEquals("unknown-refresh-token", QosFeedPreference.getFeedRefreshToken(activity));
        call(page(find(activity.getWindow().getDecorView())), "close");
        TestHarness.awaitResult(13);

        TestHarness.results.clear();
        // With both tokens empty and the issue URL pointed at an unknown path, the issue fails and
        // the screen closes with the server's 404 and message.
        QosFeedPreference.setFeedTokens(activity, "", "");
        // Removing "/community/" from COMMUNITY_URL leaves the server base, to which the unknown
        // path is appended.
        String base = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_URL").replace("/community/", "");
        OnlineSetting.getInstance().getConfigInfo().put("COMMUNITY_API_ONLINE_ACCESSTOKEN_URL", base + "/qos/Missing");
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"f2\",\"ui_num\":201}");
        assertEquals("f2 404 Unknown API /qos/Missing", launchResult());
    }

    @Test
    public void mediaUploadInOrderPassingTheTempCard() throws Exception {
        File photo = image("photo.png");
        File video = temp.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4, 5});
        // The uploads list may already hold entries, so only the two added after this count are
        // checked.
        int before = server.uploads.size();
        // Two media items go up in list order: the image with its meta_content, then the video.
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"m1\",\"board_key\":\"b1\",\"media\":["
                + "{\"path\":\"" + photo.getPath() + "\",\"type\":\"IMAGE\",\"meta_content\":{\"song\":\"A\"}},"
                + "{\"path\":\"" + video.getPath() + "\",\"type\":\"VIDEO\"}]}");
        WebView page = awaitContentView();

        assertEquals(before + 2, server.uploads.size());
        StandInServer.Upload first = server.uploads.get(before);
        StandInServer.Upload second = server.uploads.get(before + 1);
        assertEquals("IMAGE", first.fields.get("media_type"));
        assertEquals("b1", first.fields.get("board_key"));
        // meta_content is sent as URL-encoded JSON: {"song":"A"} becomes
        // %7B%22song%22%3A%22A%22%7D.
        assertEquals("%7B%22song%22%3A%22A%22%7D", first.fields.get("meta_content"));
        // media_file_size must equal the length of the bytes actually sent.
        assertEquals(String.valueOf(first.files.get("media_file").length), first.fields.get("media_file_size"));
        // The sent image does not start with 0x89 as the PNG on disk does, so the size is compared
        // with the sent bytes and not with the file.
        assertEquals((byte) 0xFF, first.files.get("media_file")[0]);
        // Only the second upload carries a temp_card_no, which must be positive, and the loaded
        // page URL must end with a larger temp_card_no.
        assertEquals(null, first.fields.get("temp_card_no"));
        assertEquals("VIDEO", second.fields.get("media_type"));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, second.files.get("media_file"));
        String passedOn = second.fields.get("temp_card_no");
        String loaded = shadowOf(page).getLastLoadedUrl();
        assertTrue(Long.parseLong(passedOn) > 0);
        // Adding 13 skips the 13 characters of "temp_card_no=" to reach the number that ends the
        // URL.
        assertTrue(Long.parseLong(loaded.substring(loaded.indexOf("temp_card_no=") + 13)) > Long.parseLong(passedOn));
    }

    @Test
    public void mediaThatCannotBeSentClosesWithItsCode() throws Exception {
        // Media given as a plain string instead of a list is refused, and that result has no
        // request_id, so the line starts with a space.
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"x0\",\"media\":\"clip.png\"}");
        assertEquals(" 39002 The file to upload was not found.", launchResult());

        TestHarness.results.clear();
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"x1\",\"media\":[{\"path\":\"/no/such/file.png\",\"type\":\"IMAGE\"}]}");
        assertEquals("x1 39002 The file to upload was not found.", launchResult());

        TestHarness.results.clear();
        File big = temp.newFile("big.mp4");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes the file 11 * 1024 * 1024 = 11534336 bytes without writing data,
            // which the SDK must refuse with -1 media size exceed.
            file.setLength(11L * 1024 * 1024);
        }
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"x2\",\"media\":[{\"path\":\"" + big.getPath() + "\",\"type\":\"VIDEO\"}]}");
        assertEquals("x2 -1 media size exceed.", launchResult());

        TestHarness.results.clear();
        String base = OnlineSetting.getInstance().getConfigInfo().get("COMMUNITY_URL").replace("/community/", "");
        // Pointing the create-media URL at an unknown path makes the upload fail; unlike the token
        // issue above, this reports 39001 Network Error rather than the server's code.
        OnlineSetting.getInstance().getConfigInfo().put("COMMUNITY_API_CREATE_MEDIA_URL", base + "/qos/Missing");
        File clip = temp.newFile("small.mp4");
        CalvoNiaHelper.stoveInvoke(13, "{\"request_id\":\"x3\",\"media\":[{\"path\":\"" + clip.getPath() + "\",\"type\":\"VIDEO\"}]}");
        assertEquals("x3 39001 Network Error", launchResult());
    }

    @Test
    public void characterImageIsPostedWithTheOnlineTokenAndNickname() throws Exception {
        // Both tokens are needed: the online token from api 401 is sent as a form field, and the
        // mobile token set directly goes in the authorization header.
        CalvoNiaHelper.stoveInvoke(401, "{\"request_id\":\"t\",\"api_id\":401}");
        TestHarness.awaitResult(401);
        Stove.setAccessToken(activity, "mobile-token");
        Stove.setAccountInfo(StoveGson.gson.fromJson("{\"nickname_no\":19}", AccountInfo.class));
        File picture = image("character.png");

        AtomicReference<Object> answer = new AtomicReference<>();
        new CommunityNetworkManager().createCharacterImage(activity, picture, new CommunityNetworkManager.CommunityNetworkManagerListener() {
            @Override
            public void onResponse(Object response) {
                answer.set(response);
            }

            @Override
            public void onErrorResponse(Object error) {
                answer.set(error);
            }
        });
        TestHarness.await(() -> answer.get() != null);

        JSONObject json = new JSONObject((String) answer.get());
        assertEquals(0, json.getInt("return_code"));
        // For nickname_no 19 the answer must carry /profile/19.png.
        assertEquals("/profile/19.png", json.getJSONObject("context").getString("profile_img_url"));
        StandInServer.Upload upload = server.uploads.get(server.uploads.size() - 1);
        assertEquals("19", upload.fields.get("nickname_no"));
        assertEquals(QosFeedPreference.getFeedAccessToken(activity), upload.fields.get("access_token"));
        assertEquals("mobile-token", upload.headers.get("authorization"));
        // The picture is sent as profile_img byte for byte, unlike the image in the media upload.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), upload.files.get("profile_img"));
    }
}
