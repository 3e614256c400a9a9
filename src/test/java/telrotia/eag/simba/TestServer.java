package telrotia.eag.simba;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.text.TextUtils;
import android.widget.EditText;

import backend.SimbaServer;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.db.SimbaDbHelper;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.UserProperty;
import telrotia.eag.simba.services.FirebaseIDListener;
import telrotia.eag.simba.ui.activity.BaseActivity;
import telrotia.eag.simba.ui.activity.Dashboard;
import telrotia.eag.simba.ui.activity.IntroActivity;
import telrotia.eag.simba.util.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in backend from stubs/server, started afresh for each test, and the remote-config
 * values that point the app at it.
 */
public final class TestServer {

    private static SimbaServer server;

    public static synchronized SimbaServer use() {
        resetDatabase();
        // A fresh server with the seed data for every test, on the port of the first one: the
        // app's shared Retrofit client keeps the address it was first built with.
        int port = 0;
        if (server != null) {
            port = server.port();
            server.stop();
        }
        start(port);
        String base = "http://127.0.0.1:" + server.port() + "/";
        Map<String, Object> config = new HashMap<>();
        config.put("simba_api", base);
        config.put("image_url", base + "images/");
        config.put("youtube_api", base + "youtube/v3/");
        config.put("youtube_playlist_id", "PLsimbatv");
        config.put("youtube_key", "test-key");
        FirebaseRemoteConfig.getInstance().setDefaults(config);
        return server;
    }

    /**
     * Stops the server, runs the body, then starts a fresh one (seed data again) on the same port,
     * the one the app's shared Retrofit client keeps.
     */
    public static synchronized void whileStopped(Runnable body) {
        int port = server.port();
        server.stop();
        try {
            body.run();
        } finally {
            start(port);
        }
    }

    private static void start(int port) {
        try {
            server = new SimbaServer(SimbaServer.DATA_DIR, port);
            server.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app keeps one database helper per process; Robolectric gives each test a new application
     * and a new data folder, so the helper of an earlier test is dropped.
     */
    public static void resetDatabase() {
        try {
            Field instance = SimbaDbHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while the server answers on its threads. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the reveal animations and the queued work of the main looper run. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What a device has before the app asks: an ANDROID_ID, and the push token Firebase hands the app. */
    public static void deviceReady() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildService(FirebaseIDListener.class).create().get().onTokenRefresh();
    }

    /** Taps an item of the Dashboard's drawer; returns the screen it starts, or null. */
    public static Intent select(Dashboard dashboard, int item) {
        ((NavigationView) dashboard.findViewById(R.id.vNavigation)).getMenu().performIdentifierAction(item, 0);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Fills and sends the app's sign-in dialog that is showing, as a user does. */
    public static void sendSignIn(String phone, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the screen asks for sign-in", dialog);
        ((EditText) dialog.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        dialog.findViewById(R.id.btnSignIn).performClick();
    }

    /** Signs in through the app's sign-in dialog that is showing, until the app holds the access token. */
    public static void signIn(BaseActivity activity, String phone, String password) {
        sendSignIn(phone, password);
        await(() -> !TextUtils.isEmpty(activity.sessionPrefs.getAccessToken()));
    }

    /** The server's auth/get_properties answer for the signed-in user, asked as IntroActivity's confirm asks. */
    public static GenericCallback properties(BaseActivity activity) throws IOException {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("device_token", "");
        fields.put("device_id", "");
        fields.put("app_version", CommonUtils.getAppVersionName(activity));
        return NetworkServiceFactory.createApiService(activity.remoteConfig)
                .getUserProps("Bearer " + activity.sessionPrefs.getAccessToken(), fields).execute().body();
    }

    /**
     * Stores the server's properties of the signed-in user as IntroActivity's confirm does (the
     * database outlives a test, so a test that needs no subscription calls it too).
     */
    public static void storeProperties(BaseActivity activity) throws IOException {
        UserProperty.insert(activity, properties(activity).getUserProperties());
    }

    /** Makes the signed-in user with this phone a subscriber and stores the server's properties. */
    public static void subscribe(BaseActivity activity, String phone) throws IOException {
        server.grantSubscription(phone, "2999-12-31");
        storeProperties(activity);
    }

    /**
     * Makes the signed-in user with this phone a subscriber and has the app fetch it its own way:
     * IntroActivity (opened with intro, or directly when null) and its confirm button, which sends
     * the device id and push token. Returns the Dashboard the intro opens once it sees the subscription.
     */
    public static Intent subscribeThroughIntro(String phone, Intent intro) {
        server.grantSubscription(phone, "2999-12-31");
        IntroActivity screen = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        screen.findViewById(R.id.intro_btn_confirm).performClick();
        await(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }
}
