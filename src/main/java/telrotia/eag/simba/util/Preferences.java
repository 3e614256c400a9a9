package telrotia.eag.simba.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Session and settings store, kept in the app's default SharedPreferences so that a settings
 * screen built from preference XML writes the same keys. Each value has one key. Missing values
 * read as null, false or 0, except the language, which defaults to Swahili.
 */
public class Preferences {

    public static final String EVENT_TERMS = "event_terms";
    public static final String KEY_LAST_UPDATE_TIME_EVENT = "last_update_time_event";
    public static final String LAST_UPDATE_TIME_COACHES = "last_update_time_coaches";

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String KEY_TOKEN_PENDING = "token_pending";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_UPDATE_REQUIRED = "update_required";
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_CONTENT_FREE = "content_free";
    private static final String KEY_LIVE_STREAM = "live_stream";
    private static final String KEY_LIVE_STREAM_URL = "live_stream_url";
    private static final String KEY_PAYMENT_REFERENCE = "payment_reference";
    private static final String KEY_PAYMENT_OPERATOR = "payment_operator";
    private static final String KEY_PAYMENT_PHONE = "payment_phone";
    private static final String KEY_VIDEO_POSITION = "video_position";

    private static final String DEFAULT_LANGUAGE = "sw";

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // CommonUtils.getDeviceId() has no Context parameter and reads the id through this one.
        CommonUtils.appContext = context.getApplicationContext();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(long value, String key) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(boolean value, String key) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isEventDone(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setEventDone(boolean done, String key) {
        prefs.edit().putBoolean(key, done).apply();
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public void setUserId(String userId) {
        prefs.edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * The token sent as "Bearer " in the Authorization header.
     */
    public String getAccessToken() {
        return prefs.getString(KEY_ACCESS_TOKEN, null);
    }

    public void setAccessToken(String accessToken) {
        prefs.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getUsername() {
        return prefs.getString(KEY_USERNAME, null);
    }

    public void setUsername(String username) {
        prefs.edit().putString(KEY_USERNAME, username).apply();
    }

    /**
     * The phone in international form, e.g. +255712345678.
     */
    public String getPhone() {
        return prefs.getString(KEY_PHONE, null);
    }

    public void setPhone(String phone) {
        prefs.edit().putString(KEY_PHONE, phone).apply();
    }

    /**
     * The push (FCM) token, sent to the server as device_token.
     */
    public String getDeviceToken() {
        return prefs.getString(KEY_DEVICE_TOKEN, null);
    }

    public void setDeviceToken(String deviceToken) {
        prefs.edit().putString(KEY_DEVICE_TOKEN, deviceToken).apply();
    }

    /**
     * True while the device token still has to be uploaded.
     */
    public boolean isTokenUpdatePending() {
        return prefs.getBoolean(KEY_TOKEN_PENDING, false);
    }

    public void setTokenPending(boolean pending) {
        prefs.edit().putBoolean(KEY_TOKEN_PENDING, pending).apply();
    }

    /**
     * The UI language code, never null.
     */
    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }

    public void setLanguage(String language) {
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
    }

    public boolean isUpdateRequired() {
        return prefs.getBoolean(KEY_UPDATE_REQUIRED, false);
    }

    public void setUpdateRequired(boolean required) {
        prefs.edit().putBoolean(KEY_UPDATE_REQUIRED, required).apply();
    }

    /**
     * The minimum app version the server asked for, 0 when none is stored.
     */
    public String getUpdateVersion() {
        return prefs.getString(KEY_UPDATE_VERSION, "0");
    }

    public void setUpdateVersion(String version) {
        prefs.edit().putString(KEY_UPDATE_VERSION, version).apply();
    }

    public void setContentFree(boolean contentFree) {
        prefs.edit().putBoolean(KEY_CONTENT_FREE, contentFree).apply();
    }

    /**
     * True while the server runs in content-free mode (the flag setContentFree stores).
     */
    public boolean isPremium() {
        return prefs.getBoolean(KEY_CONTENT_FREE, false);
    }

    public void setLiveStream(boolean enabled) {
        prefs.edit().putBoolean(KEY_LIVE_STREAM, enabled).apply();
    }

    public void setLiveStreamUrl(String url) {
        prefs.edit().putString(KEY_LIVE_STREAM_URL, url).apply();
    }

    public String getPaymentReference() {
        return prefs.getString(KEY_PAYMENT_REFERENCE, null);
    }

    /**
     * A null reference removes the stored one.
     */
    public void setPaymentReference(String reference) {
        prefs.edit().putString(KEY_PAYMENT_REFERENCE, reference).apply();
    }

    public void setPaymentOperator(String operator) {
        prefs.edit().putString(KEY_PAYMENT_OPERATOR, operator).apply();
    }

    /**
     * The number typed into the payment dialog, in the +255 form.
     */
    public String getPaymentPhone() {
        return prefs.getString(KEY_PAYMENT_PHONE, null);
    }

    public void setPaymentPhone(String phone) {
        prefs.edit().putString(KEY_PAYMENT_PHONE, phone).apply();
    }

    public void saveVideoPosition(int position) {
        prefs.edit().putInt(KEY_VIDEO_POSITION, position).apply();
    }
}
