/*
 * Loads the promoted-apps list on a new thread and delivers it on the UI thread. The constructor
 * does all the work: it casts the activity to ServiceAdListener, builds the address from a string
 * resource plus the type, and starts a thread that runs fetch and then posts onServiceAdsLoaded
 * through runOnUiThread. fetch opens an HTTP connection, reads the whole body with read, parses
 * it, and returns a list, never null.
 */
package paris.horse.clock.lwp.commune;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import paris.mist.clock.lwp.R;

/**
 * Fetches the promoted apps ("service ads") of one type from the ad web service off the main
 * thread, and hands the list on the main thread to the activity, which is its listener. A failed
 * load or bad data hands on an empty list.
 */
public class ServiceAdLoader {

    public interface ServiceAdListener {
        void onServiceAdsLoaded(ArrayList<ServiceAdItem> serviceAdItems);
    }

    public static class ServiceAdItem {
        public final String appName;
        public final String packageName;
        public final String iconUrl;

        public ServiceAdItem(String appName, String packageName, String iconUrl) {
            this.appName = appName;
            this.packageName = packageName;
            this.iconUrl = iconUrl;
        }
    }

    /**
     * The activity must implement ServiceAdListener, or this cast throws ClassCastException before
     * any thread starts.
     */
    public ServiceAdLoader(final Activity activity, String type) {
        final ServiceAdListener listener = (ServiceAdListener) activity;
        // The type is appended as is, with no separator or URL encoding added.
        final String address = activity.getString(R.string.service_ads_url) + type;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ServiceAdItem> items = fetch(address);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onServiceAdsLoaded(items);
                    }
                });
            }
        }).start();
    }

    /* Reads a JSON array of {"name", "package", "icon"} objects */
    private static ArrayList<ServiceAdItem> fetch(String address) {
        ArrayList<ServiceAdItem> items = new ArrayList<>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Ten seconds for connecting and for each read, so an unreachable service ends in an
            // IOException instead of leaving the thread waiting.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                // getInputStream throws IOException for an HTTP error status such as 404, which
                // lands in the catch below like any network failure.
                JSONArray apps = new JSONArray(read(connection.getInputStream()));
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    // getString throws JSONException when a field is missing or the entry is not
                    // an object, so one bad entry drops the whole list.
                    items.add(new ServiceAdItem(app.getString("name"), app.getString("package"),
                            app.getString("icon")));
                }
            } finally {
                // Runs on success and on failure, before the outer catch.
                connection.disconnect();
            }
        } catch (IOException | JSONException e) {
            // Drops entries parsed before a failure, so the listener gets all items or none; a bad
            // third entry would otherwise leave two.
            items.clear();
        }
        return items;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns how many bytes it filled, which can be fewer than 4096, so only n bytes are
        // copied and stale bytes from an earlier read stay out.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // The body is decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
