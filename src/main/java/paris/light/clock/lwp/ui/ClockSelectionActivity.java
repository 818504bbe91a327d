/*
 * Shows a full-screen picker where the user chooses a clock dial, hand style and digit style from
 * three horizontal lists backed by the AppActions image arrays. onCreate loads the layout, then
 * initViews reads the three saved positions from PreferenceHelper, shows them in the preview
 * images and scrolls each list to its saved item. Each adapter's item click updates the matching
 * preview and writes the new position to preferences at once. Because of that, the back and save
 * buttons only show an interstitial ad (when one has loaded) and finish. The three tab labels
 * switch which list is visible.
 */
package paris.light.clock.lwp.ui;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import paris.horse.clock.lwp.commune.AppActions;
import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

public class ClockSelectionActivity extends Activity implements View.OnClickListener {
    ImageView backButton, backgroundImage;
    TextView saveButton, dialTab, handTab, digitTab;
    RecyclerView dialRecyclerView, handRecyclerView, digitRecyclerView;
    DialAdapter dialAdapter;
    HandAdapter handAdapter;
    DigitAdapter digitAdapter;
    /**
     * Used here only for the background resource id drawn behind the pickers.
     */
    ClockFaceLoader clockBitmapProvider;
    /**
     * Holds this activity; it is the Context handed to PreferenceHelper, ClockFaceLoader and the
     * three adapters.
     */
    Activity activity;
    ImageView dialImage, handImage, digitImage;
    AdView adView;
    AdRequest adRequest;
    /**
     * Created only in loadAds when the IS_ADS_LOADED resource flag is true; otherwise it stays
     * null.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.odxcdhssxl);
        activity = this;
        // One request object is built once and reused for both the banner and the interstitial.
        adRequest = new AdRequest.Builder().build();
        // Must exist before initViews, which reads the background resource id from it.
        clockBitmapProvider = new ClockFaceLoader(activity);
        initViews();
        // Runs after initViews because loadAds uses adView, which initViews looks up.
        loadAds();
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
        dialRecyclerView = (RecyclerView) findViewById(R.id.recycleview_dial);
        handRecyclerView = (RecyclerView) findViewById(R.id.recycleview_hand);
        digitRecyclerView = (RecyclerView) findViewById(R.id.recycleview_digit);

        // All five clickable views share this activity's onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        dialTab.setOnClickListener(this);
        handTab.setOnClickListener(this);
        digitTab.setOnClickListener(this);

        final int backgroundResource = clockBitmapProvider.getBackgroundResId();
        backgroundImage.setBackgroundResource(backgroundResource);

        // Stored positions index straight into the AppActions arrays, so each must lie between 0
        // and the array length minus 1, or the lookups below throw ArrayIndexOutOfBoundsException.
        final int clockPosittion = PreferenceHelper.getPosition("pref_clock_dial", activity);
        final int handPosittion = PreferenceHelper.getPosition("pref_hand_style_posittion", activity);
        final int digitPosition = PreferenceHelper.getPosition("pref_digit_style_posittion", activity);
        // The previews start on the saved choices, so the screen opens showing the current theme.
        dialImage.setImageResource(AppActions.dialImages[clockPosittion]);
        handImage.setImageResource(AppActions.handImages[handPosittion]);
        digitImage.setImageResource(AppActions.digitImages[digitPosition]);


        // The adapter and scroll are set only for a non-empty array; with an empty one the list
        // gets no adapter and shows nothing.
        if (AppActions.dialImages.length != 0) {
            dialAdapter = new DialAdapter(activity, AppActions.dialImages);
            // Horizontal and not reversed, so item 0 sits at the start edge.
            dialRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            dialRecyclerView.setAdapter(dialAdapter);
            // Brings the saved item into view; e.g. a saved position of 7 opens the list with item
            // 7 visible rather than item 0.
            dialRecyclerView.scrollToPosition(clockPosittion);
        }

        if (AppActions.handImages.length != 0) {
            handAdapter = new HandAdapter(activity, AppActions.handImages);
            handRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            handRecyclerView.setAdapter(handAdapter);
            handRecyclerView.scrollToPosition(handPosittion);
        }

        if (AppActions.digitImages.length != 0) {
            digitAdapter = new DigitAdapter(activity, AppActions.digitImages);
            digitRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            digitRecyclerView.setAdapter(digitAdapter);
            digitRecyclerView.scrollToPosition(digitPosition);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_clockselection:
                // Nothing is saved here, because the selection was already written when an item
                // was clicked.
                showInterstitialAd();
                finish();
                break;
            case R.id.btn_save_clockselection:
                // The toast is the only difference from the back button; the preferences were
                // written on each item click.
                Toast.makeText(activity, "Clock Theme Set Successfully", Toast.LENGTH_SHORT).show();
                showInterstitialAd();
                finish();
                break;
            case R.id.btn_dial_clockselection:
                // Each tab shows its own list and hides the other two, so exactly one list is
                // visible after any tab click.
                dialRecyclerView.setVisibility(View.VISIBLE);
                handRecyclerView.setVisibility(View.GONE);
                digitRecyclerView.setVisibility(View.GONE);
                break;
            case R.id.btn_dt_clockselection:
                dialRecyclerView.setVisibility(View.GONE);
                handRecyclerView.setVisibility(View.GONE);
                digitRecyclerView.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_hand_clockselection:

                dialRecyclerView.setVisibility(View.GONE);
                handRecyclerView.setVisibility(View.VISIBLE);
                digitRecyclerView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back follows the same path as the back button: show a loaded interstitial, then close.
        showInterstitialAd();
        finish();
    }

    private void loadAds() {
        // IS_ADS_LOADED is a boolean resource; when false, neither ad is requested and
        // interstitialAd stays null.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            // The banner is hidden on failure and made visible only once an ad has arrived.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
            //Intrestitial Ads
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.INTRESTITIAL_AD_PUB_ID));
            interstitialAd.loadAd(adRequest);
            // Both callbacks are empty, so a loaded interstitial appears only when
            // showInterstitialAd runs from back or save.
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

    private void showInterstitialAd() {
        // Checking the same flag first keeps interstitialAd from being used when loadAds never
        // created it; isLoaded skips the show while the ad is still loading.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it runs
        // only while the activity is in the foreground.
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
        // The banner is destroyed before super.onDestroy so it is released together with the
        // activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Binds each dial drawable id to a row and makes a clicked row the selected dial; as an inner
     * class, its click listener writes straight to the activity's dialImage preview.
     */
    public class DialAdapter extends RecyclerView.Adapter {
        /**
         * The activity passed in; used as Glide's lifecycle owner and as PreferenceHelper's
         * context.
         */
        Activity activity;
        int[] dialResIds;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder only ever builds DialViewHolder.
            bindHolder((DialViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public DialAdapter(Activity activity, int[] dialResIds) {
            this.activity = activity;
            this.dialResIds = dialResIds;
        }


        /**
         * This method is used to create ui for every item
         */

        public DialViewHolder createHolder(final ViewGroup parent, final int viewType) {
            // attachToRoot is false: the RecyclerView adds the row itself, and the parent is
            // passed only so the row's layout params resolve.
            final View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexcjdx, parent, false);
            return new DialViewHolder(holderView);
        }


        @Override
        public int getItemCount() {
            // One row per drawable id.
            return dialResIds.length;
        }


        /**
         * this method is used to bind the view from array to recycle cell
         */
        public void bindHolder(final DialViewHolder holder, final int position) {

            // RecyclerView binds only positions 0 to getItemCount minus 1, so this index is in
            // range.
            final int resId = dialResIds[position];

            // Glide loads the drawable into the row image, tied to the activity's lifecycle.
            Glide.with(activity).load(resId).into(holder.imageView);
            // A new listener is set on every bind, replacing the one left from the row's previous
            // use.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from holder.getAdapterPosition() at click time, not from the position
                    // captured at bind time; the same value sets the preview and the preference,
                    // so the two always match.
                    dialImage.setImageResource(dialResIds[holder.getAdapterPosition()]);
                    PreferenceHelper.setPosition("pref_clock_dial", holder.getAdapterPosition(), activity);
                }
            });
        }


        public class DialViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;

            public DialViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.img_dial_row);
            }
        }

    }


    /**
     * Same flow as DialAdapter for hand styles: rows show handResIds, and a click updates
     * handImage and the hand preference key.
     */
    public class HandAdapter extends RecyclerView.Adapter {
        Activity activity;
        int[] handResIds;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((HandViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public HandAdapter(Activity activity, int[] handResIds) {
            this.activity = activity;
            this.handResIds = handResIds;
        }


        /**
         * This method is used to create ui for every item
         */

        public HandViewHolder createHolder(final ViewGroup parent, final int viewType) {
            final View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx, parent, false);
            return new HandViewHolder(holderView);
        }


        @Override
        public int getItemCount() {
            return handResIds.length;
        }


        /**
         * this method is used to bind the view from array to recycle cell
         */
        public void bindHolder(final HandViewHolder holder, final int position) {

            // Drawn from the bound position, whereas the click below reads the position again when
            // the click happens.
            final int resId = handResIds[position];

            Glide.with(activity).load(resId).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A recycled row reports its current index here, so the preview and the
                    // preference always get the same value.
                    handImage.setImageResource(handResIds[holder.getAdapterPosition()]);
                    PreferenceHelper.setPosition("pref_hand_style_posittion", holder.getAdapterPosition(), activity);
                }
            });
        }


        public class HandViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;

            public HandViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.img_hand_row);
            }
        }

    }


    /**
     * Same flow for digit styles, writing the digit preference key; it inflates the same row
     * layout as HandAdapter, so its image is looked up by img_hand_row.
     */
    public class DigitAdapter extends RecyclerView.Adapter {
        Activity activity;
        int[] digitResIds;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DigitViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public DigitAdapter(Activity activity, int[] digitResIds) {
            this.activity = activity;
            this.digitResIds = digitResIds;
        }


        /**
         * This method is used to create ui for every item
         */

        public DigitViewHolder createHolder(final ViewGroup parent, final int viewType) {
            final View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rwitexsdfrx, parent, false);
            return new DigitViewHolder(holderView);
        }


        @Override
        public int getItemCount() {
            return digitResIds.length;
        }


        /**
         * this method is used to bind the view from array to recycle cell
         */
        public void bindHolder(final DigitViewHolder holder, final int position) {

            final int resId = digitResIds[position];

            Glide.with(activity).load(resId).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click-time adapter position again feeds both the digit preview and the
                    // stored digit position.
                    digitImage.setImageResource(digitResIds[holder.getAdapterPosition()]);
                    PreferenceHelper.setPosition("pref_digit_style_posittion", holder.getAdapterPosition(), activity);
                }
            });
        }


        public class DigitViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;

            public DigitViewHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.img_hand_row);
            }
        }

    }

}
