/*
 * Shows preview images of the current background and clock from ClockFaceLoader, and lets the user
 * set the clock size and three display toggles or open the background and clock pickers. Each
 * control writes its preference through PreferenceHelper the moment it changes; there is no save
 * step. onResume reloads both preview bitmaps, so changes made in the pickers started from here
 * show up on return. When the ads flag is true, a banner loads and an interstitial is shown as
 * soon as it loads, and again on leaving if one is loaded then.
 */
package paris.horse.clock.lwp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.mist.clock.lwp.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout backgroundThemeLayout, clockThemeLayout, royalClockLayout;
    ImageView backButton, clockImage;
    CheckBox showSecondCheck, showDigitCheck, showAnimationCheck;
    CircleImageView backgroundImage;
    SeekBar sizeSeekBar;
    ClockFaceLoader clockHelper;
    Activity activity;
    /**
     * Package id placed into the store links opened by the royal clock entry.
     */
    String packageName = "paris.horse.clock.lwp";

    AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.uuidhusx);
        activity = SettingsActivity.this;
        adRequest = new AdRequest.Builder()
                .build();
        clockHelper = new ClockFaceLoader(activity);
        initViews();
        setupAds();
    }

    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        backButton = (ImageView) findViewById(R.id.btn_back_settings);
        backgroundThemeLayout = (RelativeLayout) findViewById(R.id.layout_background_theme);
        clockThemeLayout = (RelativeLayout) findViewById(R.id.layout_clock_theme);
        royalClockLayout = (RelativeLayout) findViewById(R.id.layout_royal_clock);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        showSecondCheck = (CheckBox) findViewById(R.id.chk_showsecond);
        showDigitCheck = (CheckBox) findViewById(R.id.chk_showdigit);
        showAnimationCheck = (CheckBox) findViewById(R.id.chk_showanimation);
        // Written as true every time this screen is created, whatever its earlier value.
        PreferenceHelper.setShowData("pref_show_data", true, activity);
        backgroundImage = (CircleImageView) findViewById(R.id.imgbackground);
        clockImage = (ImageView) findViewById(R.id.imgClock);
        backButton.setOnClickListener(this);
        backgroundThemeLayout.setOnClickListener(this);
        clockThemeLayout.setOnClickListener(this);
        royalClockLayout.setOnClickListener(this);
        // Preview bitmaps come from clockHelper here and again in onResume.
        backgroundImage.setImageBitmap(clockHelper.getBackgroundBitmap());
        clockImage.setImageBitmap(clockHelper.getClockBitmap());
        int size = PreferenceHelper.getClockSize("pref_clock_size", activity);
        boolean pref_show_second = PreferenceHelper.getShowSecond("pref_show_second", activity);
        boolean pref_show_digit = PreferenceHelper.getShowDigit("pref_show_digit", activity);
        boolean pref_show_animation = PreferenceHelper.getShowAnimation("pref_show_animation", activity);
        // The saved size is applied before the listener is attached, so restoring it does not
        // trigger a write back.
        sizeSeekBar.setProgress(size);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress step is stored, not only the final value when the drag stops; the
                // fromUser flag is ignored.
                PreferenceHelper.setClockSize("pref_clock_size", progress, activity);
            }
        });
        // Each checkbox is restored before its listener is set, so the restore itself writes
        // nothing.
        if (pref_show_second)
            showSecondCheck.setChecked(true);
        else
            showSecondCheck.setChecked(false);
        showSecondCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener stores the new state under pref_show_second. Calling setChecked
                // with the state the box already has does not fire the listener again, so this
                // does not loop.
                if (isChecked) {
                    PreferenceHelper.setShowSecond("pref_show_second", true, activity);
                    showSecondCheck.setChecked(true);
                } else {
                    PreferenceHelper.setShowSecond("pref_show_second", false, activity);
                    showSecondCheck.setChecked(false);
                }
            }
        });
        if (pref_show_digit)
            showDigitCheck.setChecked(true);
        else
            showDigitCheck.setChecked(false);
        showDigitCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same store-on-change pattern as the seconds checkbox, under pref_show_digit.
                if (isChecked) {
                    PreferenceHelper.setShowDigit("pref_show_digit", true, activity);
                    showDigitCheck.setChecked(true);
                } else {
                    PreferenceHelper.setShowDigit("pref_show_digit", false, activity);
                    showDigitCheck.setChecked(false);
                }
            }
        });
        if (pref_show_animation)
            showAnimationCheck.setChecked(true);
        else
            showAnimationCheck.setChecked(false);
        showAnimationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same store-on-change pattern, under pref_show_animation.
                if (isChecked) {
                    PreferenceHelper.setShowAnimation("pref_show_animation", true, activity);
                    showAnimationCheck.setChecked(true);
                } else {
                    PreferenceHelper.setShowAnimation("pref_show_animation", false, activity);
                    showAnimationCheck.setChecked(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_settings:
                // The interstitial shows only if loaded; the screen closes either way.
                showInterstitialAd();
                finish();
                break;
            case R.id.layout_background_theme:
                // The picker runs on top of this screen; onResume refreshes the previews when it
                // returns.
                Intent bt = new Intent(activity, BackgroundPickerActivity.class);
                startActivity(bt);
                break;
            case R.id.layout_clock_theme:
                Intent ct = new Intent(activity, ClockSelectionActivity.class);
                startActivity(ct);
                break;
            case R.id.layout_royal_clock:
                try {
                    // First tries the store app's market URI. If no activity can handle it, the
                    // catch opens the same listing as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                            + packageName)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes this activity before the interstitial is
        // requested.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    private void setupAds() {
        // When the flag is false, neither ad is created, and interstitialAd stays null.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The banner is hidden on failure and shown only after a successful load.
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
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // Unlike the clock picker screen, this shows the interstitial the moment it
                    // finishes loading, without waiting for the user to leave.
                    showInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            });
        }
    }

    private void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            // The outer flag check keeps this from touching interstitialAd when it was never
            // created.
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the activity pauses and resumed after it resumes.
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity = SettingsActivity.this;
        // The preview views are looked up again and both bitmaps re-read from clockHelper, so
        // choices made in the pickers appear when the user returns.
        backgroundImage = (CircleImageView) findViewById(R.id.imgbackground);
        backgroundImage.setImageBitmap(clockHelper.getBackgroundBitmap());
        clockImage = (ImageView) findViewById(R.id.imgClock);
        clockImage.setImageBitmap(clockHelper.getClockBitmap());
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }
}
