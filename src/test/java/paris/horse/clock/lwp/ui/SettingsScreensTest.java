/*
 * Drives the settings screen of this package and the one in paris.light.clock.lwp.ui through the
 * same steps, so both must store the same preferences and start the same pickers. changeAndStore
 * sets the clock size and three check boxes and reads each value back through PreferenceHelper,
 * while assertOpens clicks a row and checks which activity the click started. Only the first
 * screen is also checked for its market link and for preview images that follow stored choices
 * after a pause and resume.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

/* Both settings screens store the same choices and open the same pickers */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {
    /**
     * This is the same context that the activities store their preferences through, so values
     * written here are the ones the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsStoreChoicesAndPreviewsFollowThem() {
        // The controller is kept so that the test can pause and resume the screen later.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Activity settings = controller.get();
        changeAndStore(settings);
        assertOpens(settings, R.id.layout_clock_theme, ClockSelectionActivity.class);
        settings.findViewById(R.id.layout_royal_clock).performClick();
        // The royal clock row has to start an activity whose data is the market link for
        // paris.horse.clock.lwp.
        assertEquals("market://details?id=paris.horse.clock.lwp",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // The key is used exactly as written, because it has to match the key the screen reads.
        PreferenceHelper.putInt("pref_background_posittion", 2, context);
        PreferenceHelper.setPosition("pref_clock_dial", 1, context);
        // The choices are written straight to the preferences, so the previews can only show them
        // once the screen reads them again on resume.
        controller.pause().resume();
        // The previews are checked by colour: the background preview for position 2 and the clock
        // preview for dial 1.
        assertEquals(Color.rgb(120, 30, 40), PickerScreensTest.colorOf(
                ((ImageView) settings.findViewById(R.id.imgbackground)).getDrawable()));
        assertEquals(Color.rgb(250, 230, 150), PickerScreensTest.colorOf(
                ((ImageView) settings.findViewById(R.id.imgClock)).getDrawable()));
    }

    @Test
    public void otherSettingsScreenStoresTheSameChoices() {
        // This second settings screen is looked up with the same R.id values, so both screens must
        // share these view ids.
        Activity settings = Robolectric.buildActivity(paris.light.clock.lwp.ui.SettingsActivity.class).setup().get();
        changeAndStore(settings);
        assertOpens(settings, R.id.layout_clock_theme, paris.light.clock.lwp.ui.ClockSelectionActivity.class);
    }

    private void changeAndStore(Activity settings) {
        // This value must already be true before any change is made.
        assertTrue(PreferenceHelper.getShowData("pref_show_data", context));
        ((SeekBar) settings.findViewById(R.id.seekbar_size)).setProgress(12);
        settings.findViewById(R.id.chk_showsecond).performClick();
        settings.findViewById(R.id.chk_showdigit).performClick();
        settings.findViewById(R.id.chk_showanimation).performClick();
        // The seek bar's progress of 12 has to be stored as the clock size without any further
        // step.
        assertEquals(12, PreferenceHelper.getInt("pref_clock_size", context));
        assertTrue(PreferenceHelper.getShowSecond("pref_show_second", context));
        assertTrue(PreferenceHelper.getShowDigit("pref_show_digit", context));
        assertTrue(PreferenceHelper.getShowAnimation("pref_show_animation", context));
        assertOpens(settings, R.id.layout_background_theme, BackgroundPickerActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click must be followed by
     * exactly one check, in order.
     */
    private static void assertOpens(Activity activity, int viewId, Class<?> screen) {
        activity.findViewById(viewId).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the class name of the started component is compared, so a screen with the same
        // class name in a different package would also pass.
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }
}
