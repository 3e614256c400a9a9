package telrotia.eag.simba;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;
import java.util.Locale;

import telrotia.eag.simba.util.Preferences;

/**
 * The application: sets up Firebase and the remote-config defaults, and applies the stored UI
 * language to activities.
 */
public class ApplicationActivity extends Application {

    /**
     * The activity in the foreground, held weakly so a finished one can be collected.
     */
    private WeakReference<Activity> currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
    }

    /**
     * Applies the language stored in the preferences to the activity's resources, so layouts
     * inflated and strings read afterwards use it.
     */
    public void configureActivity(Activity activity) {
        Locale locale = new Locale(new Preferences(this).getLanguage());
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
