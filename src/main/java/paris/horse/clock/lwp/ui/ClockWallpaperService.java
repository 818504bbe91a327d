/*
 * Live wallpaper that draws an analog clock: background, dial, optional digits, then the hour,
 * minute and optional second hands, each centred on the surface. onCreateEngine loads and sizes
 * the bitmaps through the face loader. The engine scales the background to the surface on each
 * size change, and drawFrame repaints about every 10 ms while visible. The bitmaps and screen size
 * are service fields shared with the engine. A true "pref_show_data" flag makes the next frame
 * clear it and reload every bitmap, which is how new settings reach the running wallpaper.
 */
package paris.horse.clock.lwp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Calendar;

import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;

public class ClockWallpaperService extends WallpaperService {
    /**
     * Static and written only by onSurfaceChanged; it stays zero until the first surface change.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    Context context;
    ClockEngine engine;
    ClockFaceLoader faceLoader;
    Bitmap backgroundBitmap, centerBitmap, hourHand, minuteHand, secondHand, digitBitmap;

    @Override
    public Engine onCreateEngine() {
        context = this;
        // The engine constructor only posts the first frame to the looper, so that frame runs
        // after this method has loaded the bitmaps below.
        engine = new ClockEngine();
        faceLoader = new ClockFaceLoader(context);
        prepareBitmaps(context);
        return engine;
    }

    /* Loads the clock bitmaps and scales the dial parts to the configured clock size */
    private void prepareBitmaps(Context context) {
        backgroundBitmap = faceLoader.getBackgroundBitmap();
        centerBitmap = faceLoader.loadDial();
        hourHand = faceLoader.loadHourHand();
        minuteHand = faceLoader.loadMinuteHand();
        secondHand = faceLoader.loadSecondHand();
        digitBitmap = faceLoader.loadDigits();
        // Clock size is 160 dp plus 3 dp per unit of "pref_clock_size"; a value of 10 gives 190
        // dp, which is 380 px at density 2.0.
        int size = dpToPx(160 + PreferenceHelper.getInt("pref_clock_size", context) * 3);
        // Every dial part is scaled to the same square, so all parts share one centre and the
        // hands pivot where the dial expects.
        centerBitmap = faceLoader.resizeBitmap(centerBitmap, size, size);
        hourHand = faceLoader.resizeBitmap(hourHand, size, size);
        minuteHand = faceLoader.resizeBitmap(minuteHand, size, size);
        secondHand = faceLoader.resizeBitmap(secondHand, size, size);
        digitBitmap = faceLoader.resizeBitmap(digitBitmap, size, size);
    }

    private int dpToPx(float dps) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 161 dp at density 1.5 is
        // 241.5, which becomes 242.
        return (int) (dps * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ClockEngine extends Engine {
        /**
         * A Handler built without a looper runs on the thread that created the engine, so every
         * frame is drawn on that thread.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {
            public void run() {
                drawFrame();
            }
        };
        private Paint paint = new Paint();
        /**
         * Starts true so the first posted frame goes on to schedule the next one.
         */
        private boolean visible = true;

        public ClockEngine() {
            super();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            handler.post(drawRunnable);
        }

        /* Handle Engine Visibility Changed State */
        @Override
        public void onVisibilityChanged(boolean visible) {
            // drawFrame reads this flag to decide whether to reschedule; showing posts a frame at
            // once, and hiding drops the pending one.
            this.visible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else
                handler.removeCallbacks(drawRunnable);
        }

        /* Handle Engine Surface Destroy State */
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing visible keeps a frame already running from queuing another one.
            this.visible = false;
            handler.removeCallbacks(drawRunnable);

        }

        /* Handle Engine Surface Changed State */
        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            screenWidth = width;
            screenHeight = height;
            // Stretched to the exact surface size, ignoring aspect ratio, and drawn at 0,0 so it
            // fills the screen.
            backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, width, height, true);
            super.onSurfaceChanged(holder, format, width, height);
        }

        /* Draws one frame and schedules the next one while visible */
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // The flag is read before locking; a reload happens only when a canvas is
                // obtained, so a null canvas leaves the flag set for a later frame.
                boolean reload = PreferenceHelper.getShowData("pref_show_data", context);
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    if (reload) {
                        // Cleared first so one request causes exactly one reload.
                        PreferenceHelper.putBoolean("pref_show_data", false, context);
                        prepareBitmaps(context);
                        // prepareBitmaps puts back the unscaled background, so it is scaled again
                        // here to the last known surface size.
                        backgroundBitmap = Bitmap.createScaledBitmap(faceLoader.getBackgroundBitmap(), screenWidth, screenHeight, true);
                    }
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.HOUR runs 0 to 11, so hour times 30 spans the full dial; 3:40 gives
                    // 90 + 20 = 110 degrees.
                    int hour = calendar.get(Calendar.HOUR);
                    int minute = calendar.get(Calendar.MINUTE);
                    int sec = calendar.get(Calendar.SECOND);
                    int milSecond = calendar.get(Calendar.MILLISECOND);
                    canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
                    canvas.drawBitmap(centerBitmap, screenWidth / 2 - centerBitmap.getWidth() / 2, screenHeight / 2 - centerBitmap.getHeight() / 2, paint);
                    if (PreferenceHelper.getShowDigit("pref_show_digit", context)) {
                        canvas.drawBitmap(digitBitmap, screenWidth / 2 - digitBitmap.getWidth() / 2, screenHeight / 2 - digitBitmap.getHeight() / 2, paint);
                    }
                    /* Draw Hour Hand*/
                    int hourAngle = hour * 30 + minute / 2;
                    // Turns around the screen centre, where every hand bitmap is centred, so at
                    // angle 0 a hand is drawn in its image's own orientation.
                    canvas.rotate(hourAngle, screenWidth / 2, screenHeight / 2);
                    canvas.drawBitmap(hourHand, screenWidth / 2 - hourHand.getWidth() / 2, screenHeight / 2 - hourHand.getHeight() / 2, paint);
                    /* Draw Minute Hand*/
                    int minuteAngle = minute * 6 + sec / 10;
                    // Canvas rotations add up, and the canvas already stands at hourAngle, so only
                    // the difference is applied here.
                    canvas.rotate(minuteAngle - hourAngle, screenWidth / 2, screenHeight / 2);
                    canvas.drawBitmap(minuteHand, screenWidth / 2 - minuteHand.getWidth() / 2, screenHeight / 2 - minuteHand.getHeight() / 2, paint);
                    /* Draw Second Hand*/
                    if (PreferenceHelper.getShowSecond("pref_show_second", context)) {
                        boolean animation = PreferenceHelper.getShowAnimation("pref_show_animation", context);
                        // Both branches rotate by the difference from the minute angle. For
                        // example, 3:40:25 gives 150°, which is a turn of -92° here.
                        if (!animation) {
                            canvas.rotate(sec * 6 - minuteAngle, screenWidth / 2, screenHeight / 2);
                            canvas.drawBitmap(secondHand, screenWidth / 2 - secondHand.getWidth() / 2, screenHeight / 2 - secondHand.getHeight() / 2, paint);
                        } else {
                            // Adds 0.006 degrees per millisecond, so 500 ms adds 3 degrees, half
                            // of one second's step, which gives a sweeping hand.
                            float subAngle = ((float) (milSecond * 6) / 1000);
                            canvas.rotate((sec * 6) + subAngle - minuteAngle, screenWidth / 2, screenHeight / 2);
                            canvas.drawBitmap(secondHand, screenWidth / 2 - secondHand.getWidth() / 2, screenHeight / 2 - secondHand.getHeight() / 2, paint);
                        }
                    }
                }
            } finally {
                if (canvas != null) {
                    try {
                        // Posting happens in finally even if drawing threw; an
                        // IllegalArgumentException from the unlock is printed and ignored.
                        holder.unlockCanvasAndPost(canvas);
                    }catch (IllegalArgumentException e){
                        e.printStackTrace();
                    }
                }
            }
            // Removing the pending runnable first keeps at most one frame queued, even when
            // onVisibilityChanged has also posted one.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                // A 10 ms delay allows up to about 100 frames per second.
                handler.postDelayed(drawRunnable, 10);
            }
        }
    }

}
