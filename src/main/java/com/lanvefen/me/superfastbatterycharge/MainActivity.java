/*
 * Shows a live battery dashboard. A receiver for the battery-changed broadcast reads the level,
 * temperature, voltage, health, plug type and status from each broadcast, then updates the
 * progress bar and text cards. It also tracks charging and draining sessions through fields shared
 * across broadcasts: two first-state flags, start times and start percentages. From these,
 * DateManager computes elapsed time, per-percent speed and approximate life. onCreate builds the
 * views and registers the receiver, onDestroy unregisters it, and entering a charging session
 * starts BoostCharge once.
 */
package com.lanvefen.me.superfastbatterycharge;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private Handler handler = new Handler();

    private Context mContext;
    private Activity mActivity;
    private RelativeLayout mRootRelativeLayout;
    private ProgressBar mProgressBar;
    private TextView mTVPercent, mTVSpeed, mTVTemperature, mTVVoltage, mTVKilled;
    private TextView mTVPowerSource, mTVHealth, mTVCapacity, mTVTimeElapsed, mTVLife;
    private int mProgressStatus = 0;
    private int mProgressColor;
    private int mSecondaryProgressColor;
    private HashMap<String, Integer> mColorsMap = new ColorManager().getHashMap();
    private CardView mCVProgress, mCVSpeed, mCVTemperature, mCVVoltage;
    private CardView mCVPowerSource, mCVHealth, mCVCapacity, mCVTimeElapsed, mCVLife;
    private Date mChargingStartedTime;
    /**
     * Percentage and time recorded by the first broadcast of the current charging or draining
     * session; speeds compare the current percentage against these.
     */
    private int mChargingStateStartingChargedPercentage = 0;
    private int mDischargingStateStartingChargedPercentage = 0;
    private int mCurrentChargedPercentage = 0;
    /**
     * These creation-time values are replaced when each session's first broadcast arrives.
     */
    private Date mChargingStateStartingTime = new Date(System.currentTimeMillis());
    private Date mDischargingStateStartingTime = new Date(System.currentTimeMillis());
    /**
     * Both flags start true so the first broadcast opens whichever session it reports. Each
     * session's first broadcast clears its own flag and sets the other, so a change of state opens
     * a new session.
     */
    private boolean mFirstChargingStateReceived = true;
    private boolean mFirstDischargingStateReceived = true;
    private ProgressManager mProgressManager;
    private int mSecondaryProgress = 0;

    private boolean mIsCharging=false;
    private boolean mIsFullCharged=false;
    private int mBatteryPercent=0;
    private String mPowerMethod="";
    private float mBatteryTemperature =0;
    private String mPowerSource="";

    /**
     * Background and status bar colors for the two states, applied again on every broadcast.
     */
    private int mChargingStateLayoutBackColor = Color.parseColor("#ff98e698");
    private int mDischargingStateLayoutBackColor = Color.parseColor("#FFA500");

    private int mChargingStateStatusBarColor = Color.parseColor("#FF7DC67D");
    private int mDischargingStateStatusBarColor = Color.parseColor("#FF4500");

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            // getSupportActionBar can return null, which is why the call is wrapped in a catch.
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The receiver is registered on the application context, and onDestroy unregisters it.
        mContext = getApplicationContext();
        mActivity = this;

        // One ProgressManager is kept for the activity's life, and each charging broadcast passes
        // the bar to it.
        mProgressManager = new ProgressManager();


        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current state at once.
        // onReceive runs on the main thread, so that first call waits until onCreate returns and
        // the views below have been assigned.
        mContext.registerReceiver(mBroadcastReceiver, iFilter);

        mRootRelativeLayout = findViewById(R.id.rl);

        mProgressBar = findViewById(R.id.pb);

        mTVPercent = findViewById(R.id.tv_percent);
        mTVSpeed = findViewById(R.id.tv_speed);
        mTVTemperature = findViewById(R.id.tv_temperature);
        mTVPowerSource = findViewById(R.id.tv_power_source);
        mTVHealth = findViewById(R.id.tv_health);
        mTVCapacity = findViewById(R.id.tv_capacity);
        mTVVoltage = findViewById(R.id.tv_voltage);
        mTVTimeElapsed = findViewById(R.id.tv_time_elapsed);
        mTVLife = findViewById(R.id.tv_life);

        // The detail cards get white text on dark backgrounds, picked at random for each card
        // every time the activity is created.
        mTVSpeed.setTextColor(Color.WHITE);
        mTVTemperature.setTextColor(Color.WHITE);
        mTVPowerSource.setTextColor(Color.WHITE);
        mTVHealth.setTextColor(Color.WHITE);
        mTVCapacity.setTextColor(Color.WHITE);
        mTVVoltage.setTextColor(Color.WHITE);
        mTVTimeElapsed.setTextColor(Color.WHITE);
        mTVLife.setTextColor(Color.WHITE);

        mCVSpeed = findViewById(R.id.cv_speed);
        mCVTemperature = findViewById(R.id.cv_temperature);
        mCVVoltage = findViewById(R.id.cv_voltage);

        mCVPowerSource = findViewById(R.id.cv_power_source);
        mCVHealth = findViewById(R.id.cv_health);
        mCVCapacity = findViewById(R.id.cv_capacity);
        mCVLife = findViewById(R.id.cv_life);
        mCVTimeElapsed = findViewById(R.id.cv_time_elapsed);

        mCVSpeed.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());
        mCVTemperature.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());
        mCVVoltage.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());

        mCVPowerSource.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());
        mCVHealth.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());
        mCVCapacity.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());
        mCVLife.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());
        mCVTimeElapsed.setCardBackgroundColor(StaticDrawable.getRandomDarkerHSVColor());


        // Both sizes come from the screen width, making a tall bar. Example: 1080 px gives height
        // 864 and width 540.
        int height = ScreenManager.getScreenWidthInPixels(mContext);
        height = height * 80 / 100;
        int width = ScreenManager.getScreenWidthInPixels(mContext);
        width = width * 50 / 100;

        mProgressBar.getLayoutParams().width = width;
        mProgressBar.getLayoutParams().height = height;

        // These starting colors match the 15%-or-below branch in the receiver; the first broadcast
        // rebuilds the drawable anyway.
        mProgressColor = Color.parseColor("#c8ff0000");
        mSecondaryProgressColor = Color.parseColor("#3500ff00");

        mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(
                mContext, mProgressColor, mSecondaryProgressColor));
    }

    @Override
    protected void onDestroy() {
        // Without this, the application-context registration would keep calling onReceive after
        // the activity is gone.
        mContext.unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A switch to landscape is answered by requesting portrait, which keeps the layout
        // portrait-only.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            float batteryPercent;
            // Level over scale gives the fraction: level 150 with scale 200 gives 0.75, stored as
            // 75. The cast truncates, and if both extras are missing, -1/-1 gives 100.
            batteryPercent= (float) rawlevel/scale;

            mCurrentChargedPercentage = (int) (batteryPercent * 100);

            mProgressStatus = mCurrentChargedPercentage;
            mTVPercent.setText(mProgressStatus+ "%");

            mProgressBar.setProgress(mProgressStatus);

            // The progress drawable is rebuilt on every broadcast, with one progress color at 15%
            // or below and another above; the secondary color is the same in both.
            if (mCurrentChargedPercentage <= 15) {
                mProgressColor = Color.parseColor("#c8ff0000");
                mSecondaryProgressColor = Color.parseColor("#3500ff00");

                mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(
                        mContext, mProgressColor, mSecondaryProgressColor));
            } else {
                mProgressColor = Color.parseColor("#c800ff00");
                mSecondaryProgressColor = Color.parseColor("#3500ff00");

                mProgressBar.setProgressDrawable(ProgressDrawableManager.createDrawable(
                        mContext, mProgressColor, mSecondaryProgressColor));
            }



            // Capacity is read by reflection on every broadcast and shows 0.0 if that read fails.
            double capacity = BatteryInfoManager.getBatteryCapacity(mContext);

            mTVCapacity.setText("" + capacity + " mAh");


            // Temperature arrives in tenths of a degree: 312 becomes 31.2 °C. A missing extra
            // shows 0.0.
            mBatteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f;
            mTVTemperature.setText("" + mBatteryTemperature +" °C");


            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // Voltage arrives in millivolts and is scaled to volts here; a missing extra gives 0.0
            // V.
            double volt= voltage * 0.001;

            // Formatting and then parsing rounds to one decimal: 4.215 gives "4.2", which gives
            // 4.2. The format uses a point in every locale, as parsing needs. If the formatted text
            // does not parse, 0.0 is shown.
            DecimalFormat newFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
            double oneDecimalVolt = 0.0;
            try {
                oneDecimalVolt = Double.valueOf(newFormat.format(volt));
            } catch(NumberFormatException e) {
            }
            mTVVoltage.setText("" + oneDecimalVolt +" V");

            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);

            // Unknown or missing health codes map to an empty string, leaving only a blank on the
            // card.
            String healthString = BatteryInfoManager.getBatteryHealthString(health);

            mTVHealth.setText("" + healthString);



            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // A missing plug extra gives -1, which maps to an empty string, so only the prefix is
            // shown.
            mPowerSource = BatteryInfoManager.getPowerSource(chargePlug);

            mTVPowerSource.setText("POWER SOURCE " + mPowerSource.toUpperCase());

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // A full battery still counts as charging, so the charging session goes on when the
            // battery reaches full.
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;

            boolean isFullCharged = status == BatteryManager.BATTERY_STATUS_FULL;

            if (isCharging) {
                // Runs once per charging session: it records the start, arms the draining flag so
                // the next draining broadcast starts fresh, hides the life card and starts one
                // round of process killing.
                if (mFirstChargingStateReceived) {
                    mChargingStateStartingChargedPercentage = mCurrentChargedPercentage;
                    mChargingStateStartingTime = new Date(System.currentTimeMillis());
                    mFirstChargingStateReceived = false;
                    mFirstDischargingStateReceived = true;

                    //reset approx life
                    mCVLife.setVisibility(View.GONE);

                    new BoostCharge(mContext).killProcesses();
                }

                // Secondary progress is updated on each charging broadcast and reset to zero while
                // draining.
                mProgressManager.updateSecondaryProgress(mProgressBar);

                ScreenManager.changeStatusBarColor(mActivity, mChargingStateStatusBarColor);
                mRootRelativeLayout.setBackgroundColor(mChargingStateLayoutBackColor);
                // Right at the session start the elapsed time is 0 seconds, which formats as an
                // empty string, so only "CHARGING " shows.
                mTVTimeElapsed.setText("CHARGING " + DateManager.getTimeDifference(mChargingStateStartingTime).toUpperCase());
                mTVSpeed.setText("CHARGING SPEED\nCALCULATING");

                // This stays at 0 until the level rises, so the speed keeps its placeholder until
                // then.
                int percentageIncreased = mCurrentChargedPercentage - mChargingStateStartingChargedPercentage;

                if (percentageIncreased > 0) {// Avoid divide by zero exception

                    // Seconds per percent gained: 1200 seconds after gaining 4% gives 300 seconds,
                    // shown as 5 MIN per 1%.
                    mTVSpeed.setText("CHARGING SPEED\n" + DateManager.getSpeed(mChargingStateStartingTime, percentageIncreased).toUpperCase() + " PER 1%");
                }
            }
            else {
                // Runs once per draining session, mirroring the charging start; the life card is
                // shown with a placeholder until a drop is measured.
                if (mFirstDischargingStateReceived) {

                    //Start the counter for discharging the battery
                    mDischargingStateStartingTime = new Date(System.currentTimeMillis());
                    mDischargingStateStartingChargedPercentage = mCurrentChargedPercentage;
                    mFirstDischargingStateReceived = false;
                    mFirstChargingStateReceived = true;

                    mTVLife.setText("CALCULATING APPROXIMATE LIFE");

                    //Show the approx life card
                    mCVLife.setVisibility(View.VISIBLE);
                }
                mProgressBar.setSecondaryProgress(0);
                ScreenManager.changeStatusBarColor(mActivity, mDischargingStateStatusBarColor);
                mRootRelativeLayout.setBackgroundColor(mDischargingStateLayoutBackColor);
                mTVTimeElapsed.setText("DRAINING " + DateManager.getTimeDifference(mDischargingStateStartingTime).toUpperCase());
                mTVSpeed.setText("DRAINING SPEED\nCALCULATING");

                // This stays at 0 until the level falls, so speed and life keep their placeholders
                // until then.
                int percentageDecreased = mDischargingStateStartingChargedPercentage - mCurrentChargedPercentage;

                 if (percentageDecreased > 0) { // Avoid Error: divide by zero

                    mTVSpeed.setText("DRAINING SPEED\n" + DateManager.getSpeed(mDischargingStateStartingTime, percentageDecreased).toUpperCase() + " PER 1%");

                    // Life is seconds per percent times the current percent: 300 seconds per 1% at
                    // 50% gives 15000 seconds, 4 HOUR 10 MIN.
                    mTVLife.setText("APPROXIMATE LIFE\n " + (DateManager.getApproximateLife(mDischargingStateStartingTime, percentageDecreased, mCurrentChargedPercentage)).toUpperCase());
                }
            }
        }
    };
}
