/*
 * Sends the user to the system live wallpaper screen for ClockWallpaperService and finishes once
 * that screen returns, so it shows no UI of its own.
 */
package paris.light.clock.lwp.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import paris.horse.clock.lwp.ui.ClockWallpaperService;

public class WallpaperChooserActivity extends Activity {

    @SuppressLint("InlinedApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = new Intent();
        // On API 17 and above, the preview for ClockWallpaperService opens directly; older versions
        // get the general live wallpaper list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            final String packageName = getPackageName();
            // ComponentName needs the fully qualified class name, paired with this app's package
            // from getPackageName.
            final String className = ClockWallpaperService.class
                    .getCanonicalName();
            intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(packageName, className));

        } else {
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        }
        // Request code 0 is never checked; any outcome, set or cancelled, reaches
        // onActivityResult.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing here leaves no blank screen behind once the chooser closes.
        finish();
    }
}
