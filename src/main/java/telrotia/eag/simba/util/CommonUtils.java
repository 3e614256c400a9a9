package telrotia.eag.simba.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.widget.Toast;

import org.ocpsoft.prettytime.PrettyTime;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for dates, numbers, text and device facts.
 */
public class CommonUtils {

    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * Application context for getDeviceId(), set by every new Preferences.
     */
    static Context appContext;

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "2.10" is newer than "2.9" and "1.0.1"
     * newer than "1.0"; a missing part counts as 0. Below 0 when a is older than b.
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (order != 0) return order;
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The ANDROID_ID of this device. A Preferences must have been created before.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Shortens a count with K, M, B or T and at most one decimal: 950 gives "950", 1200 gives
     * "1.2K", 999950 gives "1M".
     */
    public static String formatCompactNumber(long number) {
        if (number < 1000) {
            return String.valueOf(number);
        }
        String suffixes = "KMBT";
        double value = number;
        int index = -1;
        while (value >= 999.95 && index < suffixes.length() - 1) {
            value /= 1000;
            index++;
        }
        DecimalFormat format = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value) + suffixes.charAt(index);
    }

    /**
     * A server date "yyyy-MM-dd HH:mm:ss" as relative text ("5 minutes ago") in the language of
     * the context. A null date gives "", an unparseable one is returned as it is.
     */
    public static String toRelativeTime(Context context, String date) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).parse(date);
            return new PrettyTime(context.getResources().getConfiguration().locale).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * An ISO-8601 date-time ("2019-05-01T10:00:00.000Z", "2019-05-01T13:00:00+03:00") as relative
     * text. A null date gives "", an unparseable one is returned as it is.
     */
    public static String toRelativeIsoTime(Context context, String isoDate) {
        if (isoDate == null) {
            return "";
        }
        // Brought to the RFC 822 zone form that SimpleDateFormat reads on every API level:
        // fractions dropped, "Z" as +0000, "+03:00" as +0300.
        String normalized = isoDate.trim()
                .replaceFirst("\\.\\d+", "")
                .replaceFirst("Z$", "+0000")
                .replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(normalized);
            return new PrettyTime(context.getResources().getConfiguration().locale).format(parsed);
        } catch (ParseException e) {
            return isoDate;
        }
    }

    public static String getCurrentDateTime() {
        return new SimpleDateFormat(SERVER_DATE_TIME, Locale.US).format(new Date());
    }

    /**
     * The current date and time in the date and time formats the user chose for the device.
     */
    public static String getCurrentDateTime(Context context) {
        Date now = new Date();
        return android.text.format.DateFormat.getDateFormat(context).format(now) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(now);
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(SERVER_DATE, Locale.US).format(new Date());
    }

    /**
     * Parses the date part "yyyy-MM-dd" of a date or date-time; any text after it is ignored.
     */
    public static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date);
    }

    public static String formatCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Text size in sp for article bodies: 16 on phones, 20 on tablets (smallest width 600dp).
     */
    public static float getTranslationTextSize(Context context) {
        if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            return 20f;
        }
        return 16f;
    }
}
