package paris.horse.clock.lwp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import paris.mist.clock.lwp.R;
import serviceads.ServiceAdServer;

/**
 * Starts the app under Robolectric, its host here: the promoted apps' stand-in service, then
 * HomeActivity as the launcher starts it, then ClockWallpaperService as the system shows it. Each
 * one's picture is written under target/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        HttpServer server = startServiceAds();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), HomeActivity.class.getName());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
            runMainLooperUntil(() -> false, 3000);
            write(snapshot(home), "home.png");
            WallpaperSurface wallpaper = WallpaperSurface.show(480, 800);
            shadowOf(Looper.getMainLooper()).idle();
            write(wallpaper.frame, "wallpaper.png");
        } finally {
            server.stop(0);
        }
    }

    /* The stand-in of the promoted apps' web service, on the port its address names */
    static HttpServer startServiceAds() throws IOException {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.service_ads_url)).getPort();
        return ServiceAdServer.start(port);
    }

    /* Runs the main looper in real time, as work of other threads comes in, until done or timeout */
    static boolean runMainLooperUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) return done.getAsBoolean();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    static Bitmap snapshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file.getAbsolutePath());
    }
}
