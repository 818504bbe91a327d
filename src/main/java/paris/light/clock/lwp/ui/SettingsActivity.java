/*
 * Settings screen for the clock wallpaper: it shows previews of the current background and clock,
 * a size seek bar and three checkboxes, each bound to a PreferenceHelper key. Every control writes
 * its preference at the moment it changes, with no separate save step. Rows open
 * BackgroundPickerActivity and ClockSelectionActivity, and onResume redraws both previews from
 * ClockFaceLoader so that choices made there appear on return. Another row opens a store listing,
 * and ads load when the IS_ADS_LOADED resource is true.
 */
package paris.light.clock.lwp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.hdodenhof.circleimageview.CircleImageView;

import paris.horse.clock.lwp.commune.ClockFaceLoader;
import paris.horse.clock.lwp.commune.PreferenceHelper;
import paris.horse.clock.lwp.ui.BackgroundPickerActivity;
import paris.mist.clock.lwp.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView backButton;
    RelativeLayout themeBackgroundLayout, clockThemeLayout,royalClockLayout;
    CheckBox showSecondCheckBox, showDigitCheckBox, showAnimationCheckBox;
    CircleImageView backgroundImage;
    ImageView clockImage;
    SeekBar sizeSeekBar;
    ClockFaceLoader clockBitmapProvider;
    Activity activity;
    AdView adView;
    AdRequest adRequest;
    private InterstitialAd interstitialAd;
    /**
     * Package id of the app whose store page the royal clock row opens.
     */
    String packageName = "paris.light.clock.lwp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, as in any activity that requests window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.uuidhusx);
        activity = this;
        adRequest = new AdRequest.Builder().build();
        // Created before initViews, which reads both preview bitmaps from it.
        clockBitmapProvider = new ClockFaceLoader(activity);
        initViews();
        loadAds();
    }


    private void initViews() {
        adView = (AdView) findViewById(R.id.my_adsview);
        backButton = (ImageView) findViewById(R.id.btn_back_settings);
        themeBackgroundLayout = (RelativeLayout) findViewById(R.id.layout_background_theme);
        clockThemeLayout = (RelativeLayout) findViewById(R.id.layout_clock_theme);
        royalClockLayout=(RelativeLayout)findViewById(R.id.layout_royal_clock);
        sizeSeekBar = (SeekBar) findViewById(R.id.seekbar_size);
        showSecondCheckBox = (CheckBox) findViewById(R.id.chk_showsecond);
        showDigitCheckBox = (CheckBox) findViewById(R.id.chk_showdigit);
        showAnimationCheckBox = (CheckBox) findViewById(R.id.chk_showanimation);

        // Written as true each time the screen is built; no control on this screen changes it.
        PreferenceHelper.setShowData("pref_show_data", true, activity);

        backgroundImage = (CircleImageView) findViewById(R.id.imgbackground);
        clockImage = (ImageView) findViewById(R.id.imgClock);
        backButton.setOnClickListener(this);
        themeBackgroundLayout.setOnClickListener(this);
        clockThemeLayout.setOnClickListener(this);
        royalClockLayout.setOnClickListener(this);
        final Bitmap backgroundBitmap = clockBitmapProvider.getBackgroundBitmap();
        final Bitmap clockBitmap = clockBitmapProvider.getClockBitmap();

        backgroundImage.setImageBitmap(backgroundBitmap);
        clockImage.setImageBitmap(clockBitmap);

        final int clockSizePosittion = PreferenceHelper.getClockSize("pref_clock_size", activity);
        final boolean isShowSecond = PreferenceHelper.getShowSecond("pref_show_second", activity);
        final boolean isShowDigit = PreferenceHelper.getShowDigit("pref_show_digit", activity);
        final boolean isShowAnimation = PreferenceHelper.getShowAnimation("pref_show_animation", activity);

        // Progress is set before the listener is attached, so restoring the saved size does not
        // write it back.
        sizeSeekBar.setProgress(clockSizePosittion);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every change is stored at once, whether it comes from the user or from code,
                // since fromUser is not checked; setProgress clamps values to the bar's 0 to max
                // range.
                PreferenceHelper.setClockSize("pref_clock_size", progress, activity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each checkbox state is restored before its listener is set, so restoring fires no
        // preference write.
        if (isShowSecond) {
            showSecondCheckBox.setChecked(true);
        } else {
            showSecondCheckBox.setChecked(false);
        }

        showSecondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceHelper.setShowSecond("pref_show_second", true, activity);
                    // Setting the box to the value it already has does not call the listener
                    // again, since CompoundButton notifies only on a real change, so this cannot
                    // recurse.
                    showSecondCheckBox.setChecked(true);
                } else {
                    PreferenceHelper.setShowSecond("pref_show_second", false, activity);
                    showSecondCheckBox.setChecked(false);
                }
            }
        });

        if (isShowDigit) {
            showDigitCheckBox.setChecked(true);
        } else {
            showDigitCheckBox.setChecked(false);
        }

        showDigitCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceHelper.setShowDigit("pref_show_digit", true, activity);
                    showDigitCheckBox.setChecked(true);
                } else {
                    PreferenceHelper.setShowDigit("pref_show_digit", false, activity);
                    showDigitCheckBox.setChecked(false);
                }
            }
        });

        if (isShowAnimation) {
            showAnimationCheckBox.setChecked(true);
        } else {
            showAnimationCheckBox.setChecked(false);
        }

        showAnimationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceHelper.setShowAnimation("pref_show_animation", true, activity);
                    showAnimationCheckBox.setChecked(true);
                } else {
                    PreferenceHelper.setShowAnimation("pref_show_animation", false, activity);
                    showAnimationCheckBox.setChecked(false);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_settings:
                showInterstitialAd();
                finish();
                break;
            case R.id.layout_background_theme:
                // Opening the pickers does not finish this screen; on return, onResume reloads the
                // previews.
                Intent backgroundThemeIntent = new Intent(activity, BackgroundPickerActivity.class);
                startActivity(backgroundThemeIntent);
                break;
            case R.id.layout_clock_theme:
                Intent clockThemeIntent = new Intent(activity, ClockSelectionActivity.class);
                startActivity(clockThemeIntent);
                break;
            case R.id.layout_royal_clock:
                try {
                    // Tries the market: scheme first; if no app handles it, startActivity throws
                    // ActivityNotFoundException and the web listing opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    private void loadAds() {
        // When the flag is false, interstitialAd is never created; showInterstitialAd checks the
        // same flag before touching it.
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            adView.loadAd(adRequest);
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
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Unlike ClockSelectionActivity, this screen shows the interstitial as soon as
                    // it has loaded, without waiting for back.
                    showInterstitialAd();
                }

                @Override
                public void onAdFailedToLoad(int i) {

                }
            });
        }
    }

    private void showInterstitialAd() {
        if (getResources().getBoolean(R.bool.IS_ADS_LOADED)) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it runs
        // only in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first start the previews load twice; on
        // later resumes this picks up a background or clock chosen in the screens opened from
        // onClick.
        activity = this;
        backgroundImage = (CircleImageView) findViewById(R.id.imgbackground);
        final Bitmap backgroundBitmap = clockBitmapProvider.getBackgroundBitmap();
        backgroundImage.setImageBitmap(backgroundBitmap);

        clockImage = (ImageView) findViewById(R.id.imgClock);
        final Bitmap clockBitmap = clockBitmapProvider.getClockBitmap();
        clockImage.setImageBitmap(clockBitmap);

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            // Releases the banner before the activity itself is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }
}
