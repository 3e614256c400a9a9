/*
 * Checks that an Event written with Event.insert can be read back, overwritten and deleted through
 * the content provider. A second insert with the same id replaces the stored name instead of
 * adding a row. A delete on BASEURI with the id appended removes exactly one row. Each test first
 * calls TestServer.resetDatabase.
 */
package telrotia.eag.simba.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.Uri;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrotia.eag.simba.TestServer;

import telrotia.eag.simba.models.Event;

@RunWith(RobolectricTestRunner.class)
public class DbApiTest {

    @Before
    public void freshDatabase() {
        TestServer.resetDatabase();
    }

    /**
     * Every event built here has id 7, so two calls with different names target the same row.
     */
    private static Event event(String name) {
        Event event = new Event();
        event.setId(7L);
        event.setEventName(name);
        event.setEventYear("2019");
        event.setEventStatus("active");
        return event;
    }

    @Test
    public void eventIsInsertedUpdatedAndDeletedThroughTheProvider() {
        Context context = RuntimeEnvironment.getApplication();

        Event.insert(context, Collections.singletonList(event("Simba Day")));
        assertEquals("Simba Day", Event.getEvent(context, 7L).getEventName());

        Event.insert(context, Collections.singletonList(event("Simba Day 2019")));
        assertEquals("Simba Day 2019", Event.getEvent(context, 7L).getEventName());
        assertEquals(1, Event.getEvent(context).size());

        int deleted = context.getContentResolver().delete(Uri.withAppendedPath(Event.BASEURI, "7"), null, null);
        assertEquals(1, deleted);
        assertNull(Event.getEvent(context, 7L));
    }
}
