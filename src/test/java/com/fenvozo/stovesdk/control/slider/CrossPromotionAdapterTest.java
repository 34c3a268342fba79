/*
 * Checks CrossPromotionAdapter against three cards. The adapter builds each row from LoaderInfo
 * JSON, records per-card extras under "key#name" strings, sizes rows from dimension resources and
 * loads the thumbnail into the row's image view. A JDK HttpServer on the loopback address answers
 * every path with one PNG, so the image load can be watched locally.
 */
package com.fenvozo.stovesdk.control.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestHarness;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionAdapterTest {

    /**
     * The URL is used both as LoaderInfo's url and as the thumbnail_img field, so every card
     * points at the same image.
     */
    private static LoaderInfo card(String key, String url, String json) {
        JsonObject info = JsonParser.parseString(json).getAsJsonObject();
        info.addProperty("thumbnail_img", url);
        return new LoaderInfo(key, url, info);
    }

    @Test
    public void cardsBindNameImageSizeAndExtras() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, read back through getAddress().getPort();
        // backlog 0 uses the system default.
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            // The content length is the exact PNG size, and closing the exchange completes each
            // response.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        images.start();
        String url = "http://localhost:" + images.getAddress().getPort() + "/card.png";
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Card a has a name and a link, b has a null link and c has neither; c must yield an
            // empty name and no image URL extra even though thumbnail_img was set on it.
            List<LoaderInfo> items = Arrays.asList(
                    card("a", url, "{\"game_name\":\"Alpha\",\"link\":\"market://details?id=alpha\"}"),
                    card("b", url, "{\"game_name\":\"Beta\",\"link\":null}"),
                    card("c", url, "{}"));
            CrossPromotionAdapter<LoaderInfo> adapter = new CrossPromotionAdapter<>(app, R.layout.cross_promotion_item, items);
            LinearLayout slider = new LinearLayout(app);
            View[] cards = new View[3];
            for (int i = 0; i < 3; i++) {
                // Each position is inflated fresh with no view to reuse, which also records that
                // card's extras.
                cards[i] = adapter.getView(i, null, slider);
            }

            assertEquals("Alpha", ((TextView) cards[0].findViewById(R.id.gameName)).getText().toString());
            assertEquals(url, adapter.getExtra("a#displayImageUrl"));
            assertEquals("market://details?id=alpha", adapter.getExtra("a#gotoUrl"));
            assertEquals("Beta", adapter.getExtra("b#displayGameName"));
            assertNull(adapter.getExtra("b#gotoUrl"));
            assertEquals("", ((TextView) cards[2].findViewById(R.id.gameName)).getText().toString());
            assertNull(adapter.getExtra("c#displayImageUrl"));
            assertEquals(app.getResources().getDimensionPixelSize(R.dimen.dimen_cross_promotion_item_width), cards[1].getLayoutParams().width);
            assertEquals(app.getResources().getDimensionPixelSize(R.dimen.dimen_cross_promotion_item_height), cards[1].getLayoutParams().height);

            // getTargetView(1) must return the very ImageView inside row 1; the await then waits
            // for the 30x20 PNG to arrive.
            ImageView image = adapter.getTargetView(1);
            assertSame(cards[1].findViewById(R.id.cardImage), image);
            TestHarness.await(() -> image.getDrawable() instanceof BitmapDrawable);
            assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        } finally {
            // Stopping with delay 0 shuts the server at once, also when an assertion above failed.
            images.stop(0);
        }
    }
}
