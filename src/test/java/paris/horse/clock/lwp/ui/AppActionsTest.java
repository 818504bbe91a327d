/*
 * Checks the fallback of AppActions.openStorePage under Robolectric: with checkActivities on,
 * starting an intent that no registered activity matches throws ActivityNotFoundException, so only
 * an https VIEW handler is registered and the first, market: attempt fails.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import paris.horse.clock.lwp.commune.AppActions;

@RunWith(RobolectricTestRunner.class)
public class AppActionsTest {

    @Test
    public void rateOpensTheWebStorePageWhenNoAppTakesMarketAddresses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this, Robolectric records every started intent whether or not an activity
        // matches, and the market: attempt would succeed.
        shadowOf(activity.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("https");
        // An implicit intent only matches filters that carry CATEGORY_DEFAULT.
        web.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        AppActions.rateApp(activity);
        // getPackageName gives the application id, the package of the R class, not the Java
        // package of AppActions.
        assertEquals("https://play.google.com/store/apps/details?id=paris.mist.clock.lwp",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
