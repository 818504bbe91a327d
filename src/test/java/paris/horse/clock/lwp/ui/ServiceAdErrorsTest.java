/*
 * Checks that the More Apps screen shows its "No More Apps Right now" toast both when no server is
 * started by the test and when the service answers with a list in which one item lacks "package",
 * and that the home screen then leaves its promoted-apps section hidden. Both cases go through
 * assertMoreAppsHasNone, which builds the screen and waits for the toast.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import paris.mist.clock.lwp.R;

/* A failed load or bad data hands on an empty list */
@RunWith(RobolectricTestRunner.class)
public class ServiceAdErrorsTest {

    @Test
    public void withoutTheServiceMoreAppsSaysSoAndHomeKeepsItsSectionHidden() {
        assertMoreAppsHasNone();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The condition never holds, so this runs the main looper for the whole 1000 budget,
        // giving the home screen's load time to finish before the visibility is read.
        AppStart.runMainLooperUntil(() -> false, 1000);
        assertEquals(View.GONE, home.findViewById(R.id.layout_recycleads).getVisibility());
    }

    @Test
    public void anItemWithoutItsPackageEmptiesTheList() throws Exception {
        // The port is taken from the app's own service URL, so the app's request reaches this test
        // server and not another one.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_ads_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/serviceads", exchange -> {
            // The first item is complete and the second has only a name; the test expects no item
            // at all to be shown, not just the incomplete one dropped.
            byte[] body = "[{\"name\":\"A\",\"package\":\"a.b\",\"icon\":\"http://localhost/a.png\"},{\"name\":\"B\"}]"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            assertMoreAppsHasNone();
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    private static void assertMoreAppsHasNone() {
        Robolectric.buildActivity(MoreAppsActivity.class).setup();
        // Waiting up to 10000 for any toast and asserting the result makes a timeout fail here,
        // before the toast text is read.
        assertTrue(AppStart.runMainLooperUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("No More Apps Right now", ShadowToast.getTextOfLatestToast());
    }
}
