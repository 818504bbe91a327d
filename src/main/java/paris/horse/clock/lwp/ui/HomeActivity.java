/*
 * Home screen with six buttons: set wallpaper, settings, share, more apps, rate and privacy. Set
 * wallpaper asks the system chooser to preview ClockWallpaperService directly, and opens
 * WallpaperPickerActivity when no activity handles that request. A ServiceAdLoader created with
 * type "1" answers through onServiceAdsLoaded, which shows a four-column grid of promoted apps
 * only when the list is non-empty.
 */
package paris.horse.clock.lwp.ui;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;

import paris.horse.clock.lwp.commune.AppActions;
import paris.horse.clock.lwp.commune.AppListAdapter;
import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.ServiceAdLoader;
import paris.mist.clock.lwp.R;

public class HomeActivity extends Activity implements View.OnClickListener, ServiceAdLoader.ServiceAdListener {

    /**
     * Holds this same activity, used as the Context for intents, loaders and adapters.
     */
    Activity activity;
    ClockFaceLoader clockLoader;
    LinearLayout setWallpaperButton, settingsButton, sharingButton, topAppsButton, ratingButton, privacyButton;
    RecyclerView adsRecycler;
    LinearLayout adsLayout;
    String adsType = "1";//1=HomeAds //2=MoreApps
    ServiceAdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.hxxgdgbz);
        activity = this;
        initViews();
        // Created after initViews because its callback uses adsLayout and adsRecycler, which must
        // already be looked up.
        adLoader = new ServiceAdLoader(activity, adsType);
    }

    /* Initialize UI Attributes*/
    private void initViews() {
        clockLoader = new ClockFaceLoader(activity);
        adsLayout = (LinearLayout) findViewById(R.id.layout_recycleads);
        adsRecycler = (RecyclerView) findViewById(R.id.recycleview_serviceads);
        // Promoted apps are laid out four to a row.
        adsRecycler.setLayoutManager(new GridLayoutManager(activity, 4));
        setWallpaperButton = (LinearLayout) findViewById(R.id.btn_setwallpaper_main);
        settingsButton = (LinearLayout) findViewById(R.id.btn_settings_main);
        sharingButton = (LinearLayout) findViewById(R.id.btn_sharing_main);
        topAppsButton = (LinearLayout) findViewById(R.id.btn_topapps_main);
        ratingButton = (LinearLayout) findViewById(R.id.btn_rating_main);
        privacyButton = (LinearLayout) findViewById(R.id.btn_privacy_main);
        setWallpaperButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        sharingButton.setOnClickListener(this);
        topAppsButton.setOnClickListener(this);
        ratingButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
    }

    /* Views Actions*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setwallpaper_main:
                try {
                    // The component extra makes the chooser open straight on this app's wallpaper
                    // preview instead of the full list.
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, ClockWallpaperService.class));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(activity, WallpaperPickerActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_settings_main:
                Intent intent = new Intent(activity, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_sharing_main:
                AppActions.shareApp(activity);
                break;
            case R.id.btn_topapps_main:
                Intent moreAppsIntent = new Intent(activity, MoreAppsActivity.class);
                startActivity(moreAppsIntent);
                break;
            case R.id.btn_rating_main:
                AppActions.rateApp(activity);
                break;
            case R.id.btn_privacy_main:
                AppActions.openPrivacyPolicy(activity);
                break;
        }
    }

    /*Service Ads Call back*/
    @Override
    public void onServiceAdsLoaded(ArrayList<ServiceAdLoader.ServiceAdItem> serviceAdItems) {
        // On an empty list no adapter is set, and adsLayout keeps the visibility it has in the
        // layout.
        if (serviceAdItems.size() != 0) {
            adsLayout.setVisibility(View.VISIBLE);
            AppListAdapter adapter = new AppListAdapter(activity, serviceAdItems);
            adsRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
