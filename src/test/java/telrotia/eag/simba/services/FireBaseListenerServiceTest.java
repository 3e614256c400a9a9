/*
 * Feeds one push payload to FireBaseListenerService.onMessageReceived and checks both of its
 * effects. The article in the payload's JSON is stored under its category. A notification is
 * posted whose title is the payload's title and whose full-screen intent targets Dashboard.
 */
package telrotia.eag.simba.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotia.eag.simba.models.Article;
import telrotia.eag.simba.ui.activity.Dashboard;

@RunWith(RobolectricTestRunner.class)
public class FireBaseListenerServiceTest {

    @Test
    public void aNewsMessageStoresItsArticlesAndNotifiesWithTheDashboard() {
        Map<String, String> data = new HashMap<>();
        data.put("key_name", "news_key");
        data.put("title", "Habari");
        data.put("message", "Simba yashinda");
        // The articles value is a JSON array held in a string; its category_id 1 is the category
        // read back below with Article.getArticles(service, 1).
        data.put("articles", "[{\"id\": 901, \"category_id\": 1, \"title\": \"Simba yashinda\", \"featured\": 0,"
                + " \"post_date\": \"2019-05-04 18:30:00\", \"created_at\": \"2019-05-04 18:30:00\"}]");
        FireBaseListenerService service = Robolectric.buildService(FireBaseListenerService.class).create().get();
        service.onMessageReceived(new RemoteMessage(data));

        Article stored = null;
        // Keeps the last article whose id is 901; if none matches, stored stays null and the next
        // assertion throws a NullPointerException.
        for (Article a : Article.getArticles(service, 1)) {
            stored = a.getId() == 901 ? a : stored;
        }
        assertEquals("Simba yashinda", stored.getTitle());

        // The test expects the service's notification under id 0.
        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Habari", shadowOf(notification).getContentTitle().toString());
        assertEquals(Dashboard.class.getName(), shadowOf(notification.fullScreenIntent).getSavedIntent().getComponent().getClassName());
    }
}
