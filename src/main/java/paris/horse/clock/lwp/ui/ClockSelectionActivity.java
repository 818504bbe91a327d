/*
 * Lets the user pick a clock dial, a hand style and a digit style from three horizontal thumbnail
 * lists, and shows each pick at once in its preview image. Each list's adapter writes the tapped
 * position under its own preference key. On the next open, initViews reads those same keys back to
 * restore both the previews and the list scroll positions. The three tab buttons switch which list
 * is visible, and save and back only close the screen, because every pick is already stored on
 * tap. When the ads flag resource is true, onCreate loads a banner and an interstitial, and the
 * interstitial is shown on leaving if it has loaded.
 */
package paris.horse.clock.lwp.ui;

import android.app.Activity;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import paris.horse.clock.lwp.commune.AppActions;
import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

public class ClockSelectionActivity extends Activity implements View.OnClickListener {
    ImageView backButton, backgroundImage;
    TextView dialTab, handTab, digitTab;
    RecyclerView dialList, handList, digitList;
    DialAdapter dialAdapter;
    HandAdapter handAdapter;
    DigitAdapter digitAdapter;
    /**
     * Used here only to look up the background drawable id for this screen.
     */
    ClockFaceLoader clockHelper;
    /**
     * Always this activity; kept as a field so the inner adapters and listeners can pass it to
     * PreferenceHelper and Glide.
     */
    Activity activity;
    ImageView dialImage, handImage, digitImage;
    TextView saveButton;

    AdView adView;
    /**
     * Stays null unless setupAds ran with the ads flag true; showInterstitialAd checks the same
     * flag before touching it.
     */
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework rejects the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.odxcdhssxl);
        activity = ClockSelectionActivity.this;
        adRequest = new AdRequest.Builder()
                .build();
        clockHelper = new ClockFaceLoader(activity);
        // initViews needs clockHelper for the background id, and setupAds needs the adView that
        // initViews finds, so these three calls must stay in this order.
        initViews();
        setupAds();
    }

    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        backButton = (ImageView) findViewById(R.id.btn_back_clockselection);
        saveButton = (TextView) findViewById(R.id.btn_save_clockselection);
        backgroundImage = (ImageView) findViewById(R.id.img_bg_clockselection);
        dialImage = (ImageView) findViewById(R.id.img_dial_change);
        handImage = (ImageView) findViewById(R.id.img_hand_change);
        digitImage = (ImageView) findViewById(R.id.img_digit_change);
        dialTab = (TextView) findViewById(R.id.btn_dial_clockselection);
        handTab = (TextView) findViewById(R.id.btn_hand_clockselection);
        digitTab = (TextView) findViewById(R.id.btn_dt_clockselection);
        dialList = (RecyclerView) findViewById(R.id.recycleview_dial);
        handList = (RecyclerView) findViewById(R.id.recycleview_hand);
        digitList = (RecyclerView) findViewById(R.id.recycleview_digit);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dialTab.setOnClickListener(this);
        handTab.setOnClickListener(this);
        digitTab.setOnClickListener(this);
        int backgroundId = clockHelper.getBackgroundResId();
        backgroundImage.setBackgroundResource(backgroundId);
        // The three stored positions are used unchecked as array indices below, so each must lie
        // within 0 to length-1 of its matching image array.
        int pref_clock_dial = PreferenceHelper.getPosition("pref_clock_dial", activity);
        int pref_hand_style_posittion = PreferenceHelper.getPosition("pref_hand_style_posittion",
                activity);
        int pref_digit_style_posittion = PreferenceHelper.getPosition("pref_digit_style_posittion",
                activity);
        // For example, a stored dial position of 2 puts dialImages[2] in the dial preview, and the
        // dial list later scrolls so item 2 is in view.
        dialImage.setImageResource(AppActions.dialImages[pref_clock_dial]);
        handImage.setImageResource(AppActions.handImages[pref_hand_style_posittion]);
        digitImage.setImageResource(AppActions.digitImages[pref_digit_style_posittion]);
        // An empty array gets no adapter or layout manager, so that list simply stays blank.
        if (AppActions.dialImages.length != 0) {
            dialAdapter = new DialAdapter(activity, AppActions.dialImages);
            // Horizontal and not reversed: item 0 sits at the left edge.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL, false);
            dialList.setLayoutManager(layoutManager);
            dialList.setAdapter(dialAdapter);
            // scrollToPosition receives the same stored index used for the dial preview above.
            dialList.scrollToPosition(pref_clock_dial);
        }
        if (AppActions.handImages.length != 0) {
            handAdapter = new HandAdapter(activity, AppActions.handImages);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL, false);
            handList.setLayoutManager(layoutManager);
            handList.setAdapter(handAdapter);
            handList.scrollToPosition(pref_hand_style_posittion);
        }
        if (AppActions.digitImages.length != 0) {
            digitAdapter = new DigitAdapter(activity, AppActions.digitImages);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity,
                    LinearLayoutManager.HORIZONTAL, false);
            digitList.setLayoutManager(layoutManager);
            digitList.setAdapter(digitAdapter);
            digitList.scrollToPosition(pref_digit_style_posittion);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab shows its own list and sets the other two to GONE, so exactly one list takes up
        // space after any tab tap.
        switch (v.getId()) {
            case R.id.btn_back_clockselection:
                // The interstitial appears only if it has already loaded; the screen closes either
                // way.
                showInterstitialAd();
                finish();
                break;
            case R.id.btn_dial_clockselection:
                dialList.setVisibility(View.VISIBLE);
                handList.setVisibility(View.GONE);
                digitList.setVisibility(View.GONE);
                break;
            case R.id.btn_dt_clockselection:
                dialList.setVisibility(View.GONE);
                handList.setVisibility(View.GONE);
                digitList.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_hand_clockselection:
                dialList.setVisibility(View.GONE);
                handList.setVisibility(View.VISIBLE);
                digitList.setVisibility(View.GONE);
                break;
            case R.id.btn_save_clockselection:
                // The picks were already saved by the adapters' click handlers, so this branch
                // only confirms to the user and closes the screen.
                Toast.makeText(activity, "Clock Theme Set Successfully",
                        Toast.LENGTH_SHORT).show();
                showInterstitialAd();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; the interstitial is still
        // requested afterwards, so it can appear on the way out.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    private void setupAds() {
        // All ad work depends on this resource flag; when it is false, nothing is loaded and
        // interstitialAd stays null.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The banner is hidden when loading fails and made visible only once an ad
                    // arrives, so no empty ad slot is left on screen.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.loadAd(adRequest);
            // The empty callbacks mean a loaded interstitial waits here until back or save calls
            // showInterstitialAd.
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    private void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            // If the interstitial has not finished loading, nothing is shown and the caller goes
            // on to finish.
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // findViewById may return null if the layout has no ad view, hence the guard in each
        // lifecycle forward.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    /**
     * Shows one thumbnail per dial drawable id. A tap writes straight into the outer activity's
     * dialImage and stores the tapped position under the same key that initViews reads.
     */
    public class DialAdapter extends RecyclerView.Adapter {
        int[] resIds;
        Activity activity;

        public DialAdapter(Activity activity, int[] resIds) {
            this.activity = activity;
            this.resIds = resIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((DialViewHolder) viewHolder, position);
        }

        public DialViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexcjdx,
                    parent, false);
            return new DialViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        public void bindHolder(final DialViewHolder holder, int position) {
            int dialID = resIds[position];
            // Glide loads the drawable into the thumbnail, and reuses recycled holders without
            // extra work here.
            Glide.with(activity).load(dialID)
                    .into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is read at click time rather than the
                    // bound position, so a recycled holder always reports the item it now shows.
                    dialImage.setImageResource(resIds[holder.getAdapterPosition()]);
                    PreferenceHelper.setPosition("pref_clock_dial", holder.getAdapterPosition(), activity);
                }
            });
        }

        public class DialViewHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnail;

            public DialViewHolder(View cardView) {
                super(cardView);
                thumbnail = (ImageView) cardView.findViewById(R.id.img_dial_row);
            }
        }
    }

    /**
     * Same pattern as DialAdapter, but for hand styles; it updates handImage and the hand position
     * key.
     */
    public class HandAdapter extends RecyclerView.Adapter {
        int[] resIds;
        Activity activity;

        public HandAdapter(Activity activity, int[] resIds) {
            this.activity = activity;
            this.resIds = resIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((HandViewHolder) viewHolder, position);
        }

        public HandViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx,
                    parent, false);
            return new HandViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        public void bindHolder(final HandViewHolder holder, int position) {
            int imageID = resIds[position];
            Glide.with(activity).load(imageID)
                    .into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview drawable and the stored position come from the same adapter
                    // position, so the two stay in step.
                    handImage.setImageResource(resIds[holder.getAdapterPosition()]);
                    PreferenceHelper.setPosition("pref_hand_style_posittion", holder.getAdapterPosition(), activity);
                }
            });
        }

        public class HandViewHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnail;

            public HandViewHolder(View cardView) {
                super(cardView);
                thumbnail = (ImageView) cardView.findViewById(R.id.img_hand_row);
            }
        }
    }

    /**
     * Same pattern as DialAdapter, but for digit styles; it updates digitImage and the digit
     * position key.
     */
    public class DigitAdapter extends RecyclerView.Adapter {
        int[] resIds;
        Activity activity;

        public DigitAdapter(Activity activity, int[] resIds) {
            this.activity = activity;
            this.resIds = resIds;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((DigitViewHolder) viewHolder, position);
        }

        public DigitViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates the same row layout as HandAdapter.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx,
                    parent, false);
            return new DigitViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return resIds.length;
        }

        public void bindHolder(final DigitViewHolder holder, int position) {
            int digitID = resIds[position];
            Glide.with(activity).load(digitID)
                    .into(holder.thumbnail);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    digitImage.setImageResource(resIds[holder.getAdapterPosition()]);
                    PreferenceHelper.setPosition("pref_digit_style_posittion", holder.getAdapterPosition(), activity);
                }
            });
        }

        public class DigitViewHolder extends RecyclerView.ViewHolder {
            protected ImageView thumbnail;

            public DigitViewHolder(View cardView) {
                super(cardView);
                // Looks up the same thumbnail view id as HandViewHolder, to match the shared row
                // layout.
                thumbnail = (ImageView) cardView.findViewById(R.id.img_hand_row);
            }
        }
    }
}
