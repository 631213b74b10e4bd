package com.melvalia.face.art.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.melvalia.face.art.R;
import com.melvalia.face.art.EditImageFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Basic foundational elements of an activity
 *  - handles pressing back
 *  - initializes the window configuration such as screen width
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The absolute screen width in pixels
     */
    public static int screenWidth;

    /**
     * Span value derived from the screen width
     */
    public static int gridSpan;

    private int screenDensity;

    /**
     * Interstitial Ad
     */
    private InterstitialAd interstitialAd;

    private CountDownTimer adTimer;

    private StartAppAd startAppAd = new StartAppAd(this);

    /**
     * Flag to determine whether the "confirm exit" flag is showing
     */
    boolean exitPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getResources().getString(R.string.app_id), true);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenDensity = dm.densityDpi;
        screenWidth = dm.widthPixels;
        // Grid span grows with width: 1080 px gives (1340 × 1.2) / 180 = 8.93, truncated to 8, and
        // 720 px gives 6. Both statics are rewritten by every activity that runs onCreate.
        gridSpan = (int) (((screenWidth + 260) * 1.2f) / 180);
        setupAds();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Never calls super, so back only does what handleBackPress does.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Handles the back everytime back is pressed.
     *
     * If no more backstack it will prompts the user if they really want to quit.
     * If it has already prompted then it will exit the activity.
     */
    protected void handleBackPress() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        BaseFragment currFragment = BaseFragment.findTopFragment(fragmentManager);

        // With one back stack entry, back goes to the exit confirmation. Otherwise back does nothing
        // unless the top fragment is non-null and visible.
        if (fragmentManager.getBackStackEntryCount() == 1) {
            confirmExit();
        } else if (currFragment != null && currFragment.isVisible()) {
            // Leaving the edit screen needs a dialog answer rather than a single press.
            if(currFragment instanceof EditImageFragment) {
                showConfirmDialog();
            }else {
                BaseFragment.popBackStack(fragmentManager);
            }
        }
    }

    /**
     * Asks confirmation to exit
     */
    private void confirmExit() {
        // A second press within 2000 ms of the first closes the activity. After that window the
        // flag resets, and the next press only shows the toast again.
        if(exitPending) {
            BaseFragment.popBackStack(getSupportFragmentManager());
            startAppAd.onBackPressed();
            finish();
        } else {
            exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the ad retry timer, so no ad is loaded or shown after the activity is gone.
        adTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    /**
     * Sets up the interstitial ad and the timer that retries showing it
     */
    protected void setupAds()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_screen_ad_id));

        // Fires once after 3000 ms, and ticks do nothing. If isLoaded() is still false then,
        // showInterstitial sends another request and restarts this timer, so the check repeats
        // every 3 s until isLoaded() returns true.
        adTimer = new CountDownTimer(3000, 50) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                showInterstitial();
            }
        };

    }


    /**
     * Shows the full screen ad
     */
    public void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else loadAd();
    }
    /**
     * Loads full screen ad
     */
    private void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        adTimer.start();
    }

    private void showConfirmDialog()
    {
        // Not cancelable, so only Yes or No closes the dialog, and only Yes calls popBackStack.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.are_you_sure))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        BaseFragment.popBackStack(getSupportFragmentManager());
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
