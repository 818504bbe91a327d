/*
 * Draws frames of the live wallpaper on a 480 by 800 surface and checks sampled pixels against
 * expected colours. Each test stores preferences, shows the surface with WallpaperSurface.show,
 * then calls drawFrame, which advances the main looper and records the time of the frame. pixel
 * turns a clock angle and radius around (CX, CY) into a surface pixel, and near allows a
 * difference below 40 per channel so that scaling and anti-aliasing still match. Expected hand
 * angles come from drawnAt: 30 degrees per hour plus half a degree per minute, 6 per minute plus a
 * tenth per second, and 6 per second.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;

import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockWallpaperServiceTest {
    private static final int BLUE_BACKGROUND = Color.rgb(20, 40, 110);
    private static final int GREEN_BACKGROUND = Color.rgb(20, 100, 50);
    private static final int RED_BACKGROUND = Color.rgb(120, 30, 40);
    private static final int WHITE_DIAL = Color.rgb(245, 245, 245);
    private static final int DARK_DIGITS = Color.rgb(40, 40, 40);
    private static final int BLACK_HAND = Color.rgb(20, 20, 20);
    private static final int RED_SECOND_HAND = Color.rgb(230, 40, 40);
    /**
     * Centre of the 480 by 800 surface used in every test, where the clock face is expected.
     */
    private static final int CX = 240, CY = 400;

    private final Context context = RuntimeEnvironment.getApplication();
    private WallpaperSurface surface;
    /**
     * The time just before the frame that is checked; drawFrame keeps it within the same second as
     * the draw.
     */
    private Calendar drawnAt;

    @Test
    public void drawsTheChoicesMadeInSettings() throws Exception {
        PreferenceHelper.putInt("pref_background_posittion", 1, context);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekbar_size)).setProgress(10);
        // Each click flips a checkbox from its unset default to checked, switching on the digits
        // and the second hand.
        settings.findViewById(R.id.chk_showdigit).performClick();
        settings.findViewById(R.id.chk_showsecond).performClick();
        surface = WallpaperSurface.show(480, 800);
        int hour, minute, second;
        do { // again while the red second hand lies over the hour or minute hand's sample
            drawFrame();
            // Calendar.HOUR runs 0 to 11, so hour * 30 spans one turn; at 3:40:20 the hour hand is
            // at 90 + 20 = 110 degrees and the minute hand at 240 + 2 = 242.
            hour = drawnAt.get(Calendar.HOUR);
            minute = drawnAt.get(Calendar.MINUTE);
            second = drawnAt.get(Calendar.SECOND);
        } while (apart(second * 6, hour * 30 + minute / 2) < 12
                || apart(second * 6, minute * 6 + second / 10) < 12);
        float size = 190; // 160 + 3 x 10 dp at density 1
        // The corners lie outside the clock face at any size, so they show the green background of
        // position 1.
        assertNear(GREEN_BACKGROUND, surface.frame.getPixel(3, 3));
        assertNear(GREEN_BACKGROUND, surface.frame.getPixel(476, 796));
        for (int angle = 0; angle < 360; angle += 90) {
            // On each quarter, the ring at 58/128 of the size falls on the dial and the one at
            // 66/128 just past its rim: about 86 and 98 pixels from the centre at size 190.
            assertNear(WHITE_DIAL, pixel(angle, size * 58 / 128));
            assertNear(GREEN_BACKGROUND, pixel(angle, size * 66 / 128));
        }
        // Digits are sampled on the side opposite the second hand, 180 degrees away, so that hand
        // cannot cover the sample.
        assertNear(DARK_DIGITS, pixel(second * 6 + 180, size * 52 / 128));
        // The hour hand is sampled nearer the centre than the minute hand, at 20/128 and 40/128 of
        // the size, about 30 and 59 pixels.
        assertNear(BLACK_HAND, pixel(hour * 30 + minute / 2, size * 20 / 128));
        assertNear(BLACK_HAND, pixel(minute * 6 + second / 10, size * 40 / 128));
        // The thin hand is only about a pixel fully red across: look within a degree of its angle
        assertTrue(handAt(RED_SECOND_HAND, second * 6 - 1, second * 6 + 1, size * 44 / 128));
    }

    @Test
    public void smoothSecondHandTurnsByTheSecondsAlone() throws Exception {
        PreferenceHelper.setShowSecond("pref_show_second", true, context);
        PreferenceHelper.setShowAnimation("pref_show_animation", true, context);
        surface = WallpaperSurface.show(480, 800);
        drawFrame();
        // With animation on, the hand may be anywhere in the 6 degrees it sweeps during the
        // current second; 160 is the size when none is stored.
        float from = drawnAt.get(Calendar.SECOND) * 6;
        assertTrue(handAt(RED_SECOND_HAND, from, from + 6, 160 * 44 / 128f));
    }

    @Test
    public void secondHandAndDigitsOnlyWhenChosen() throws Exception {
        surface = WallpaperSurface.show(480, 800);
        drawFrame();
        // With digits off, the digit radius shows white dial every 45 degrees.
        for (int angle = 0; angle < 360; angle += 45) {
            assertNear(WHITE_DIAL, pixel(angle, 160 * 52 / 128f));
        }
        // Searching the whole circle at the second hand's radius finds no red, so the hand is
        // absent, not just moved.
        assertFalse(handAt(RED_SECOND_HAND, 0, 360, 160 * 44 / 128f));
    }

    @Test
    public void reloadRequestIsConsumedByOneFrame() throws Exception {
        PreferenceHelper.setShowData("pref_show_data", true, context);
        surface = WallpaperSurface.show(480, 800);
        // The frame handles the request and sets the flag back to false.
        drawFrame();
        assertFalse(PreferenceHelper.getShowData("pref_show_data", context));
        // Stored without a reload request, so the next frame still shows the background loaded
        // earlier, blue from position 0.
        PreferenceHelper.putInt("pref_background_posittion", 2, context);
        drawFrame();
        assertNear(BLUE_BACKGROUND, surface.frame.getPixel(3, 3));
        PreferenceHelper.setShowData("pref_show_data", true, context);
        drawFrame();
        // After a new request the stored position 2 is loaded, giving red.
        assertNear(RED_BACKGROUND, surface.frame.getPixel(3, 3));
        assertFalse(PreferenceHelper.getShowData("pref_show_data", context));
    }

    /* Lets the engine draw its next frame, again if the second turned meanwhile */
    private void drawFrame() {
        // Advancing the looper's clock by 10 ms lets posted work that falls due run; the loop
        // repeats if the second changed meanwhile, so drawnAt names the same second as the frame.
        do {
            drawnAt = Calendar.getInstance();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        } while (Calendar.getInstance().get(Calendar.SECOND) != drawnAt.get(Calendar.SECOND));
    }

    private static int apart(int degrees, int otherDegrees) {
        // abs keeps the difference non-negative, % 360 folds it into one turn, and min takes the
        // shorter way round: 350 and 10 give 340, then min(340, 20) = 20.
        int difference = Math.abs(degrees - otherDegrees) % 360;
        return Math.min(difference, 360 - difference);
    }

    private int pixel(float degrees, float radius) {
        // 0 degrees is 12 o'clock and angles grow clockwise: x adds the sine, and y subtracts the
        // cosine because screen y grows downward; 90 degrees at radius 100 gives (340, 400).
        double angle = Math.toRadians(degrees);
        return surface.frame.getPixel((int) Math.round(CX + radius * Math.sin(angle)),
                (int) Math.round(CY - radius * Math.cos(angle)));
    }

    private boolean handAt(int color, float fromDegrees, float toDegrees, float radius) {
        // Half-degree steps, both ends included.
        for (float degrees = fromDegrees; degrees <= toDegrees; degrees += 0.5f) {
            if (near(color, pixel(degrees, radius))) return true;
        }
        return false;
    }

    private static boolean near(int expected, int actual) {
        // Alpha is ignored; each of red, green and blue must differ by less than 40.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertNear(int expected, int actual) {
        // Masking off alpha leaves six hex digits of RGB for the message.
        assertTrue(String.format("expected #%06X, was #%06X", expected & 0xFFFFFF, actual & 0xFFFFFF),
                near(expected, actual));
    }
}
