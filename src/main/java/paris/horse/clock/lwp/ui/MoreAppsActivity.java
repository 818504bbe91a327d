/*
 * Shows a four-column grid of promoted apps supplied by a ServiceAdLoader of type "2", or a toast
 * when none come back. A banner and an interstitial load when the IS_ADS_LOADED resource flag is
 * true. The back button and the system back key both try to show the interstitial before
 * finishing.
 */
package paris.horse.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import paris.horse.clock.lwp.commune.AppListAdapter;
import paris.horse.clock.lwp.commune.ServiceAdLoader;
import paris.mist.clock.lwp.R;

public class MoreAppsActivity extends AppCompatActivity implements View.OnClickListener, ServiceAdLoader.ServiceAdListener {
    ImageView backButton;
    RecyclerView adsRecycler;
    /**
     * Holds this same activity, used as the Context for the loader, the adapter and the toast.
     */
    Activity activity;
    ServiceAdLoader adLoader;
    String adsType = "2";//1=HomeAds //2=MoreApps
    AdView adView;
    /**
     * One request object is shared by the banner and the interstitial.
     */
    AdRequest adRequest;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lloxuxxh);
        activity = MoreAppsActivity.this;
        adRequest = new AdRequest.Builder().build();
        // Views are looked up before loadAds and the ad loader, since both use them: adView in
        // loadAds and adsRecycler in the callback.
        initViews();
        loadAds();
        adLoader = new ServiceAdLoader(activity, adsType);
    }

    /*Initialize UI Attributes*/
    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        adsRecycler = (RecyclerView) findViewById(R.id.recycleview_serviceads);
        backButton = (ImageView) findViewById(R.id.btn_back_top);
        backButton.setOnClickListener(this);
        // A grid layout manager is set now, so the adapter can be attached whenever the callback
        // arrives.
        adsRecycler.setLayoutManager(new GridLayoutManager(this, 4));
    }

    /* UI Actions */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_top:
                showInterstitial();
                finish();
                break;
        }
    }

    /*Service Ads Call Back*/
    @Override
    public void onServiceAdsLoaded(ArrayList<ServiceAdLoader.ServiceAdItem> serviceAdItems) {
        // A non-empty list replaces any earlier adapter; an empty one keeps the grid as it was and
        // only reports it.
        if (serviceAdItems.size() != 0) {
            AppListAdapter adapter = new AppListAdapter(activity, serviceAdItems);
            adsRecycler.setAdapter(adapter);
        } else {
            Toast.makeText(activity, "No More Apps Right now", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    /* Load Banner and Interstitial Admob Ad  */
    private void loadAds() {
        // When the flag is false, no ad is requested and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // GONE removes the failed banner from layout, so it leaves no blank strip.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.loadAd(adRequest);
            // The callbacks do nothing; showInterstitial checks isLoaded itself.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    /*Show Interstitial Ad*/
    private void showInterstitial() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            // Shown only once fully loaded; otherwise the screen closes without an ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner while the activity is not in the foreground; onResume resumes it after
        // super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
}
