/*
 * Drives the home screen, the two set-wallpaper screens and the more-apps screen under Robolectric
 * and checks the intents they start. A local HTTP server on the port of the service-ads address is
 * started before each test and stopped after it, so ServiceAdLoader's thread gets real responses,
 * and runMainLooperUntil waits in real time for the callback posted to the main thread. click
 * performs a view click and returns the next intent the activity started, failing if there is
 * none.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import paris.mist.clock.lwp.R;

/* The home menu, the set-wallpaper screens, more apps and the promoted apps' tiles */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    private HttpServer serviceAds;

    @Before
    public void startServiceAds() throws Exception {
        serviceAds = AppStart.startServiceAds();
    }

    @After
    public void stopServiceAds() {
        // A delay of 0 closes the server without waiting for open exchanges, so the next test can
        // bind the same port.
        serviceAds.stop(0);
    }

    @Test
    public void homeMenuOpensEachActionAndShowsPromotedApps() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycleview_serviceads);
        // Waits up to ten seconds for the grid to get an adapter, the sign here that the loaded
        // list has reached the screen.
        assertTrue(AppStart.runMainLooperUntil(() -> grid.getAdapter() != null, 10000));
        // Four entries for the home screen's request; the more-apps screen below expects three.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_recycleads).getVisibility());
        // Activity checks are off in this test, so the live-wallpaper intent is recorded as
        // started even with no handler; the next test turns the check on to reach the fallback.
        Intent wallpaper = click(home, R.id.btn_setwallpaper_main);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, wallpaper.getAction());
        // The extra names this app's wallpaper service, so the system screen opens on its preview.
        assertEquals(new ComponentName(home, ClockWallpaperService.class),
                wallpaper.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(SettingsActivity.class.getName(), click(home, R.id.btn_settings_main).getComponent().getClassName());
        assertEquals(MoreAppsActivity.class.getName(), click(home, R.id.btn_topapps_main).getComponent().getClassName());
        // The share button starts a chooser, and the ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        Intent share = click(home, R.id.btn_sharing_main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=paris.mist.clock.lwp",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // With no activity check the market: intent counts as started, so the web fallback is not
        // reached here.
        assertEquals("market://details?id=paris.mist.clock.lwp", click(home, R.id.btn_rating_main).getDataString());
        assertEquals(home.getString(R.string.privacy_policy_url), click(home, R.id.btn_privacy_main).getDataString());
    }

    @Test
    public void setWallpaperFallsBackToItsOwnScreenWhenNoPreviewIsThere() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Now the live-wallpaper intent has no handler, so the home screen starts its own
        // WallpaperPickerActivity instead.
        shadowOf(home.getApplication()).checkActivities(true);
        assertEquals(WallpaperPickerActivity.class.getName(),
                click(home, R.id.btn_setwallpaper_main).getComponent().getClassName());
    }

    @Test
    public void setWallpaperScreenAsksForThePreviewAndClosesOnReturn() {
        assertAsksForPreviewAndCloses(Robolectric.buildActivity(WallpaperPickerActivity.class).setup().get());
    }

    @Test
    public void otherSetWallpaperScreenAsksForThePreviewAndClosesOnReturn() {
        // The same check for the chooser screen in the paris.light.clock.lwp.ui package.
        assertAsksForPreviewAndCloses(
                Robolectric.buildActivity(paris.light.clock.lwp.ui.WallpaperChooserActivity.class).setup().get());
    }

    @Test
    public void moreAppsListsPromotedAppsAndATileOpensItsStorePage() {
        MoreAppsActivity moreApps = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView grid = (RecyclerView) moreApps.findViewById(R.id.recycleview_serviceads);
        assertTrue(AppStart.runMainLooperUntil(() -> grid.getAdapter() != null, 10000));
        assertEquals(3, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null until the grid has laid out; once the
        // adapter is set and the looper idled, the first tile is bound.
        View tile = grid.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(AppStart.runMainLooperUntil(
                () -> ((ImageView) tile.findViewById(R.id.img_app_icon)).getDrawable() != null, 10000));
        assertEquals("Digital Clock", ((TextView) tile.findViewById(R.id.txt_app_name)).getText().toString());
        tile.performClick();
        // A tile opens the market: address of its own package through AppActions.openStorePage.
        assertEquals("market://details?id=com.example.digitalclock",
                shadowOf(moreApps).getNextStartedActivity().getDataString());
    }

    private static void assertAsksForPreviewAndCloses(Activity screen) {
        // The screen asks for the live-wallpaper change with startActivityForResult as soon as it
        // is set up, so the request is already recorded here.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, request.intent.getAction());
        assertEquals(new ComponentName(screen, ClockWallpaperService.class),
                request.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Even a cancelled result makes the screen finish.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen.isFinishing());
    }

    private static Intent click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Takes the intent off Robolectric's queue of started activities, so each click sees only
        // the intent it caused.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
