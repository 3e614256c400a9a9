/*
 * Logs three analytics events in turn, pauses the main thread for one second, then opens Dashboard
 * with a slide and finishes. The shared map is cleared between events so each one carries only its
 * own keys.
 */
package telrotia.eag.simba.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import telrotia.eag.simba.ApplicationActivity;
import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.util.Preferences;

public class SplashActivity extends BaseActivity {

    public Preferences preferences;
    private FirebaseAnalytics analytics;


    HashMap<String, String> eventParams2 = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new Preferences(this);
        // Fullscreen mode is only requested on Lollipop and newer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        ApplicationActivity app = (ApplicationActivity) getApplication();
        app.configureActivity(this);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(SplashActivity.this);

        eventParams2.put("KEY", "OPENING_THEAPP");
        AppHelper.logEvent(analytics, eventParams2);

        // Cleared so the LOGIN event carries only its key and the current date-time.
        eventParams2.clear();
        eventParams2.put("KEY", "LOGIN");
        eventParams2.put("date", CommonUtils.getCurrentDateTime());
        AppHelper.logEvent(analytics, eventParams2);

        // Blocks the main thread for 1000 ms inside onCreate, so nothing else on that thread runs
        // until Dashboard is started.
        SystemClock.sleep(TimeUnit.SECONDS.toMillis(1));

        eventParams2.clear();
        eventParams2.put("KEY", "OPENING_DASHBOARD_TRIAL");
        AppHelper.logEvent(analytics, eventParams2);
        Intent intent = new Intent(SplashActivity.this, Dashboard.class);
        startActivity(intent);
        // Finishing removes the splash screen, so back from Dashboard does not return to it.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_left);
    }

    public static void start(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, SplashActivity.class);
        // The location goes under the same extra key SautiActivity uses.
        intent.putExtra("reveal_start_location", startingLocation);
        startingActivity.startActivity(intent);

    }


}
