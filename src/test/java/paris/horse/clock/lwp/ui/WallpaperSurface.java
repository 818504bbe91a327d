package paris.horse.clock.lwp.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * The system's part of showing the live wallpaper: a surface whose canvas draws into a bitmap,
 * handed to the service's engine with the surface and visibility callbacks.
 */
final class WallpaperSurface extends BaseSurfaceHolder {
    final Bitmap frame;

    private WallpaperSurface(int width, int height) {
        frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /* Binds the service, creates its engine and shows it on a surface of that size */
    static WallpaperSurface show(int width, int height) throws ReflectiveOperationException {
        ClockWallpaperService service = Robolectric.setupService(ClockWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        WallpaperSurface surface = new WallpaperSurface(width, height);
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, surface);
        engine.onSurfaceCreated(surface);
        engine.onSurfaceChanged(surface, PixelFormat.RGBA_8888, width, height);
        engine.onVisibilityChanged(true);
        return surface;
    }

    @Override
    public Canvas lockCanvas() {
        frame.eraseColor(0);
        return new Canvas(frame);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public void onUpdateSurface() {
    }

    @Override
    public void onRelayoutContainer() {
    }

    @Override
    public boolean onAllowLockCanvas() {
        return true;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
