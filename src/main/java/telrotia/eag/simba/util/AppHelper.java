package telrotia.eag.simba.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import telrotia.eag.simba.services.SmsReceiver;

/**
 * Static helpers for analytics, toasts, the store listing, the SMS receiver and payments.
 */
public class AppHelper {

    /**
     * Logs one analytics event. The map's "KEY" entry names the event and every entry, "KEY"
     * included, becomes a string parameter. Nothing is logged without an analytics instance.
     */
    public static void logEvent(FirebaseAnalytics analytics, HashMap<String, String> params) {
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        analytics.logEvent(params.get("KEY"), bundle);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens this app's store listing, in the Play Store app when there is one, else in the
     * browser.
     */
    public static void openAppInMarket(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void enableSmsReceiver(Context context) {
        setSmsReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableSmsReceiver(Context context) {
        setSmsReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    /**
     * Clean-up once a payment has a result: the SMS receiver is turned off and the stored payment
     * reference and operator are cleared.
     */
    public static void onPaymentCompleted(Activity activity) {
        disableSmsReceiver(activity);
        Preferences preferences = new Preferences(activity);
        preferences.setPaymentReference(null);
        preferences.setPaymentOperator(null);
    }

    private static void setSmsReceiverState(Context context, int state) {
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, SmsReceiver.class), state,
                PackageManager.DONT_KILL_APP);
    }
}
