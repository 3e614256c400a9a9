package telrotia.eag.simba;

import android.os.Looper;

import backend.SimbaServer;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import telrotia.eag.simba.db.SimbaDbHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in backend from stubs/server, started once for the test JVM, and the remote-config
 * values that point the app at it.
 */
public final class TestServer {

    private static SimbaServer server;

    public static synchronized SimbaServer use() {
        resetDatabase();
        if (server == null) {
            try {
                server = new SimbaServer(SimbaServer.DATA_DIR, 0);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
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
            try {
                server = new SimbaServer(SimbaServer.DATA_DIR, port);
                server.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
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
}
