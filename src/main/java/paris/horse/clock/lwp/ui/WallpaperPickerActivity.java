/*
 * Acts only as a launcher: it opens the system live wallpaper screen and closes itself as soon as
 * that screen returns.
 */
package paris.horse.clock.lwp.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class WallpaperPickerActivity extends Activity {

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        final int sdk = Build.VERSION.SDK_INT;

        // On this API level and above, it opens the preview for this app's ClockWallpaperService
        // directly; below it, only the general live wallpaper chooser is available.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);

            String pkg = getPackageName();
            String cls = ClockWallpaperService.class.getCanonicalName();

            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(pkg, cls));
        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes whatever the result code, so this screen never stays behind the wallpaper flow.
        finish();
    }
}
