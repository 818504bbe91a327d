/*
 * Exercises the background picker and the two clock-style screens by tapping list items through
 * tapItem, then checks both the preview and the stored position. Each chosen item is identified by
 * colorOf, which returns the first fully opaque pixel scanning rows from the top, so each drawable
 * is expected to show one solid art colour; a save button then shows a toast and finishes the
 * screen.
 */
package paris.horse.clock.lwp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

/* The background picker and both clock-style screens: a tap previews and stores the item */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void backgroundTapPreviewsAndStoresIt() {
        Activity picker = Robolectric.buildActivity(BackgroundPickerActivity.class).setup().get();
        tapItem(picker, R.id.recycleview_bglist, 1);
        // Position 1 is the green background, shown as the preview view's background rather than
        // its image.
        assertEquals(Color.rgb(20, 100, 50), colorOf(picker.findViewById(R.id.imageview_bg).getBackground()));
        // The position is stored by the tap itself, before save is pressed.
        assertEquals(1, PreferenceHelper.getInt("pref_background_posittion", context));
        picker.findViewById(R.id.btn_save_bg).performClick();
        assertEquals("Clock Background Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void clockStyleTapsPreviewAndStoreThem() {
        chooseStyles(Robolectric.buildActivity(ClockSelectionActivity.class).setup().get());
    }

    @Test
    public void otherClockStyleScreenTapsPreviewAndStoreThem() {
        // The copy in paris.light.clock.lwp.ui must behave the same with the same view ids and
        // keys.
        chooseStyles(Robolectric.buildActivity(paris.light.clock.lwp.ui.ClockSelectionActivity.class).setup().get());
    }

    private void chooseStyles(Activity styles) {
        tapItem(styles, R.id.recycleview_dial, 2);
        assertEquals(Color.rgb(170, 200, 230), colorOf(((ImageView) styles.findViewById(R.id.img_dial_change)).getDrawable()));
        // Switching to hands hides the dial list, so only the hand list takes taps.
        styles.findViewById(R.id.btn_hand_clockselection).performClick();
        assertEquals(View.GONE, styles.findViewById(R.id.recycleview_dial).getVisibility());
        tapItem(styles, R.id.recycleview_hand, 1);
        assertEquals(Color.rgb(130, 20, 20), colorOf(((ImageView) styles.findViewById(R.id.img_hand_change)).getDrawable()));
        styles.findViewById(R.id.btn_dt_clockselection).performClick();
        assertEquals(View.GONE, styles.findViewById(R.id.recycleview_hand).getVisibility());
        tapItem(styles, R.id.recycleview_digit, 2);
        assertEquals(Color.rgb(200, 40, 40), colorOf(((ImageView) styles.findViewById(R.id.img_digit_change)).getDrawable()));
        // All three positions were stored by the taps alone, before the save click below.
        assertEquals(2, PreferenceHelper.getPosition("pref_clock_dial", context));
        assertEquals(1, PreferenceHelper.getPosition("pref_hand_style_posittion", context));
        assertEquals(2, PreferenceHelper.getPosition("pref_digit_style_posittion", context));
        styles.findViewById(R.id.btn_save_clockselection).performClick();
        assertEquals("Clock Theme Set Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(styles.isFinishing());
    }

    static void tapItem(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Advancing the main looper by 100 ms lets pending layout and posted work run, so the item
        // at that position has a holder; otherwise findViewHolderForAdapterPosition can return
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /* The colour of a drawable's art: its first opaque pixel */
    static int colorOf(Drawable drawable) {
        // Throws ClassCastException if the drawable is not backed by a bitmap.
        return colorOf(((BitmapDrawable) drawable).getBitmap());
    }

    static int colorOf(Bitmap bitmap) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Rows are scanned top to bottom, so a colour in the upper rows wins, and
                // semi-transparent edge pixels are skipped.
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) return bitmap.getPixel(x, y);
            }
        }
        // A bitmap with no fully opaque pixel gives Color.TRANSPARENT, which matches no expected
        // colour.
        return Color.TRANSPARENT;
    }
}
