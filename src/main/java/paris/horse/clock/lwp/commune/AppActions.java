/*
 * Holds the drawable-id arrays from which each clock-style choice is looked up by its stored
 * index, and the actions the home menu fires. Each action builds an Intent and starts it from the
 * given activity: sharing sends a plain-text store link through a chooser, rating and promoted-app
 * tiles open a store page, and the privacy action opens the address kept in string resources.
 */
package paris.horse.clock.lwp.commune;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import paris.mist.clock.lwp.R;

/**
 * The clock's style arrays (drawable ids) and the menu's share, rate and privacy actions.
 */
public class AppActions {
    /**
     * Indexed by the stored background position; each array here has three entries, so a stored
     * index must be 0 to 2 or the lookup throws.
     */
    public static final int[] backgrounds = {R.drawable.background_one, R.drawable.background_two,
            R.drawable.background_three};
    public static final int[] dialImages = {R.drawable.dial_one, R.drawable.dial_two,
            R.drawable.dial_three};
    /* Each hand style is previewed by its minute hand */
    public static final int[] handImages = {R.drawable.minute_hand_one, R.drawable.minute_hand_two,
            R.drawable.minute_hand_three};
    public static final int[] digitImages = {R.drawable.digits_one, R.drawable.digits_two,
            R.drawable.digits_three};

    /**
     * The web store address without the package; appending a package name gives a full page link,
     * as in the shared text and the fallback below.
     */
    private static final String STORE_ADDRESS = "https://play.google.com/store/apps/details?id=";

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, STORE_ADDRESS + activity.getPackageName());
        // createChooser makes the user pick the target app each time instead of using a saved
        // default.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public static void rateApp(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /* The store app's page, or the store's web page when no app takes market: addresses */
    public static void openStorePage(Activity activity, String packageName) {
        // If no installed activity handles the market: scheme, startActivity throws
        // ActivityNotFoundException and the catch retries with the https address, which then needs
        // a browser.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + packageName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_ADDRESS
                    + packageName)));
        }
    }

    public static void openPrivacyPolicy(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
