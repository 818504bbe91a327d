/*
 * Verifies that one ClockFaceLoader follows changes to the stored positions without being
 * recreated: it is asked before and after the preferences change. Each bitmap is identified by the
 * colour of its first opaque pixel, found with PickerScreensTest.colorOf; native graphics mode
 * gives decoded resources real pixels.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import paris.horse.clock.lwp.commune.AppActions;
import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;

/* The loader reads the stored choices at each call */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockFaceLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachLoadReadsTheStoredChoices() {
        ClockFaceLoader loader = new ClockFaceLoader(context);
        // Nothing is stored yet, so every position reads 0 and the first entry of each array is
        // used.
        assertEquals(AppActions.backgrounds[0], loader.getBackgroundResId());
        assertEquals(Color.rgb(20, 20, 20), PickerScreensTest.colorOf(loader.loadHourHand()));
        // Written with putInt rather than setPosition; both store an int under the key, so the
        // loader reads it the same way.
        PreferenceHelper.putInt("pref_background_posittion", 2, context);
        PreferenceHelper.setPosition("pref_clock_dial", 1, context);
        PreferenceHelper.setPosition("pref_hand_style_posittion", 2, context);
        PreferenceHelper.setPosition("pref_digit_style_posittion", 1, context);
        assertEquals(AppActions.backgrounds[2], loader.getBackgroundResId());
        assertEquals(Color.rgb(120, 30, 40), PickerScreensTest.colorOf(loader.getBackgroundBitmap()));
        assertEquals(Color.rgb(250, 230, 150), PickerScreensTest.colorOf(loader.loadDial()));
        assertEquals(Color.rgb(30, 40, 120), PickerScreensTest.colorOf(loader.loadDigits()));
        // The hour and minute hands share the hand-style key, so position 2 gives both the same
        // art, while the second hand has its own drawable of that style.
        assertEquals(Color.rgb(20, 50, 160), PickerScreensTest.colorOf(loader.loadHourHand()));
        assertEquals(Color.rgb(20, 50, 160), PickerScreensTest.colorOf(loader.loadMinuteHand()));
        assertEquals(Color.rgb(0, 150, 60), PickerScreensTest.colorOf(loader.loadSecondHand()));
    }
}
