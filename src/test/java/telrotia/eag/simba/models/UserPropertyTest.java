/*
 * Checks that UserProperty.is_subscribed follows the expiry of the stored subscriber row. It is
 * false with no row, false once the expiry has passed, and true while the expiry lies ahead.
 */
package telrotia.eag.simba.models;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrotia.eag.simba.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UserPropertyTest {

    @Before
    public void freshDatabase() {
        TestServer.resetDatabase();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Always uses id 1, so a later call replaces the earlier row's expiry instead of adding a
     * second subscription.
     */
    private void storeSubscription(String expires) {
        UserProperty property = new UserProperty();
        property.setId(1L);
        property.setPropertyType("subscriber");
        property.setQuota(10L);
        property.setUsageQuota(0L);
        property.setExpires(expires);
        UserProperty.insert(context, Collections.singletonList(property));
    }

    @Test
    public void subscribedOnlyWithASubscriptionThatHasNotExpired() {
        // Nothing has been stored yet in this test, so there is no subscriber row to find.
        assertFalse(UserProperty.is_subscribed(context));

        storeSubscription("2001-01-01");
        // An expiry already in the past must not count as subscribed.
        assertFalse(UserProperty.is_subscribed(context));

        storeSubscription("2999-12-31");
        assertTrue(UserProperty.is_subscribed(context));
    }
}
