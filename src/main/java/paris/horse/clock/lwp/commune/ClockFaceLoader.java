package paris.horse.clock.lwp.commune;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import paris.mist.clock.lwp.R;

/**
 * Loads the bitmaps of the stored choices: the background, and the dial, digits and hands of the
 * chosen styles. The choices are read again at each call, so a new one shows at the next load.
 */
public class ClockFaceLoader {
    /* The hands of each style in AppActions.handImages, square and pointing from the centre to 12 */
    private static final int[] hourHands = {R.drawable.hour_hand_one, R.drawable.hour_hand_two,
            R.drawable.hour_hand_three};
    private static final int[] minuteHands = AppActions.handImages;
    private static final int[] secondHands = {R.drawable.second_hand_one,
            R.drawable.second_hand_two, R.drawable.second_hand_three};

    private final Context context;

    public ClockFaceLoader(Context context) {
        this.context = context;
    }

    private Bitmap decode(int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    private int position(String key) {
        return PreferenceHelper.getPosition(key, context);
    }

    public int getBackgroundResId() {
        return AppActions.backgrounds[position("pref_background_posittion")];
    }

    public Bitmap getBackgroundBitmap() {
        return decode(getBackgroundResId());
    }

    public Bitmap loadDial() {
        return decode(AppActions.dialImages[position("pref_clock_dial")]);
    }

    public Bitmap loadDigits() {
        return decode(AppActions.digitImages[position("pref_digit_style_posittion")]);
    }

    public Bitmap loadHourHand() {
        return decode(hourHands[position("pref_hand_style_posittion")]);
    }

    public Bitmap loadMinuteHand() {
        return decode(minuteHands[position("pref_hand_style_posittion")]);
    }

    public Bitmap loadSecondHand() {
        return decode(secondHands[position("pref_hand_style_posittion")]);
    }

    public Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /* The settings preview: the chosen dial with its digits and hands drawn over it */
    public Bitmap getClockBitmap() {
        Bitmap dial = loadDial();
        int width = dial.getWidth();
        int height = dial.getHeight();
        Bitmap clock = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clock);
        canvas.drawBitmap(dial, 0, 0, null);
        Bitmap[] layers = {loadDigits(), loadHourHand(), loadMinuteHand(), loadSecondHand()};
        for (Bitmap layer : layers) {
            canvas.drawBitmap(resizeBitmap(layer, width, height), 0, 0, null);
        }
        return clock;
    }
}
