/*
 * Lets the user preview and choose a clock background from the AppActions.backgrounds resource
 * array. onCreate builds the ad request and the face loader before initViews and loadAds, because
 * both of those read them. The large ImageView starts with the loader's current background.
 * Tapping a thumbnail in the horizontal list swaps that preview and stores the tapped position
 * under "pref_background_posittion". Save and back only finish the activity, after showing an
 * interstitial when ads are enabled and one is loaded, since the choice is already stored by the
 * tap.
 */
package paris.horse.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import paris.horse.clock.lwp.commune.AppActions;
import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

public class BackgroundPickerActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    BackgroundAdapter adapter;
    ClockFaceLoader faceLoader;
    /**
     * Holds this same activity so the inner adapter and its listeners can pass it where an
     * Activity or Context is needed.
     */
    Activity activity;
    ImageView backgroundView, backButton;
    TextView saveButton;
    AdView adView;
    AdRequest adRequest;
    /**
     * Created only in loadAds when IS_ADS_LOADED is true; showInterstitial checks the same flag
     * before touching it.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.xcdhibxl);
        activity = this;
        // One request object is reused for both the banner and the interstitial.
        adRequest = new AdRequest.Builder().build();
        // Must exist before initViews, which asks it for the current background.
        faceLoader = new ClockFaceLoader(activity);
        initViews();
        loadAds();
    }

    /* Initialize UI Attributes*/
    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_bglist);
        backgroundView = (ImageView) findViewById(R.id.imageview_bg);
        backButton = (ImageView) findViewById(R.id.btn_back_bg);
        saveButton = (TextView) findViewById(R.id.btn_save_bg);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The preview starts on the background the loader reports now, so reopening the screen
        // shows the last stored choice.
        int bgId = faceLoader.getBackgroundResId();
        backgroundView.setBackgroundResource(bgId);
        int[] bgs = AppActions.backgrounds;
        // With an empty array no layout manager or adapter is set, and the list shows nothing.
        if (bgs.length != 0) {
            adapter = new BackgroundAdapter(activity, bgs);
            // Horizontal and not reversed, so thumbnails run left to right in array order.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    /* Views Click Actions*/
    @Override
    public void onClick(View view) {
        // Both buttons finish after a possible interstitial; save only adds the toast, because the
        // selection was already written when a thumbnail was tapped.
        switch (view.getId()) {
            case R.id.btn_back_bg:
                showInterstitial();
                BackgroundPickerActivity.this.finish();
                break;
            case R.id.btn_save_bg:
                Toast.makeText(activity, "Clock Background Set Successfully", Toast.LENGTH_SHORT).show();
                showInterstitial();
                BackgroundPickerActivity.this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitial();
        finish();
    }

    /* Load Banner and Interstitial Admob Ads */
    private void loadAds() {
        // The IS_ADS_LOADED resource flag gates all ad work; when false, the banner keeps its
        // layout visibility and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // GONE removes the banner from layout, so a failed load leaves no empty strip.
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
            // The callbacks do nothing; readiness is checked with isLoaded only when an ad is
            // about to be shown.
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

    /* Show Interstitial Ad*/
    private void showInterstitial() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            // An interstitial still loading is skipped, and the screen closes without an ad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Maps each list position to one drawable resource id in backgroundIds; rows come from the
     * okltpsads layout and hold a single thumbnail.
     */
    public class BackgroundAdapter extends RecyclerView.Adapter {
        int[] backgroundIds;
        Activity activity;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBackground((BackgroundHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public BackgroundAdapter(Activity activity, int[] backgroundIds) {
            this.activity = activity;
            this.backgroundIds = backgroundIds;
        }

        public BackgroundHolder inflateHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.okltpsads, parent, false);
            return new BackgroundHolder(v);
        }

        @Override
        public int getItemCount() {
            // One row per resource id.
            return backgroundIds.length;
        }

        public void bindBackground(final BackgroundHolder holder, int position) {
            // This id is captured only for the thumbnail; the click listener looks up the position
            // again at tap time, because a recycled holder may be rebound to a different row.
            final int resId = backgroundIds[position];
            // Glide loads the drawable into the thumbnail off the bind call, so binding stays
            // quick while scrolling.
            Glide.with(activity).load(resId).into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview and the stored value both use the same holder.getAdapterPosition()
                    // index into backgroundIds.
                    int backId = backgroundIds[holder.getAdapterPosition()];
                    backgroundView.setBackgroundResource(backId);
                    // Stores the index, not the resource id: tapping the third thumbnail stores 2,
                    // so readers of this key depend on AppActions.backgrounds keeping its order.
                    PreferenceHelper.putInt("pref_background_posittion", holder.getAdapterPosition(), activity);
                }
            });
        }

        class BackgroundHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            BackgroundHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.img_bg_row);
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
