/*
 * Stores magazines, archives and events through their insert methods and checks the queries that
 * read them back. Each test calls TestServer.resetDatabase first, so rows from other tests do not
 * shift the counts or the first elements read here.
 */
package telrotia.eag.simba.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrotia.eag.simba.TestServer;

/** What the archive, magazine and event tables give back once rows are stored. */
@RunWith(RobolectricTestRunner.class)
public class StoredModelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        TestServer.resetDatabase();
    }

    @Test
    public void freeIssuesAndPicturesStayFreeOnceStored() {
        Magazine magazine = new Magazine();
        magazine.setId(7L);
        magazine.setMagazineStatus("active");
        magazine.setIsFree(true);
        Magazine.insert(context, Collections.singletonList(magazine));
        // Reading get(0) relies on this being the only magazine stored in this test.
        assertTrue(Magazine.getMagazines(context).get(0).getIsFree());

        Archive archive = new Archive();
        archive.setId(3L);
        archive.setArchiveEvent(1L);
        archive.setStatus("active");
        archive.setIsFree(true);
        Archive.insert(context, Collections.singletonList(archive));
        assertTrue(Archive.getArchives(context, 1L).get(0).getIsFree());
        // With a single archive stored, Archive.getId is expected to return that archive's id, 3.
        assertEquals(3L, Archive.getId(context));
    }

    private static Event event(long id, String name, String month, String year) {
        Event event = new Event();
        event.setId(id);
        event.setEventName(name);
        event.setEventMonth(month);
        event.setEventYear(year);
        return event;
    }

    @Test
    public void eventsGiveEveryYearAndEveryNameOfAYear() {
        Event.insert(context, Arrays.asList(event(1, "Sherehe", "01", "2019"),
                event(2, "Mkutano", "02", "2019"), event(3, "Simba Day", "08", "2018")));
        // Three events spread over two years give each year once: the two rows that share a year
        // appear as one entry, in the order this list states.
        assertEquals(Arrays.asList("2019", "2018"), Event.getYears(context));
        // Names come back only for the year asked for, here ids 1 and 2, in that order; the event
        // of the other year is left out.
        assertEquals(Arrays.asList("Sherehe", "Mkutano"), Event.getEventNames(context, "2019"));
        // Event.getId is expected to give 3, which is both the highest and the last-inserted id of
        // the three.
        assertEquals(3L, Event.getId(context));
    }
}
