package telrotia.eag.simba.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class CommonUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void serverDatesBecomeRelativeTimes() {
        Date twoHoursAgo = new Date(System.currentTimeMillis() - 2 * 3600 * 1000L);
        String serverDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(twoHoursAgo);
        assertEquals("2 hours ago", CommonUtils.toRelativeTime(context, serverDate));

        assertTrue(CommonUtils.toRelativeIsoTime(context, "2001-05-01T10:00:00.000Z").endsWith("ago"));
        assertEquals("", CommonUtils.toRelativeTime(context, null));
        assertEquals("soon", CommonUtils.toRelativeTime(context, "soon"));
    }

    @Test
    public void parseDateReadsTheDateOfADateTime() throws ParseException {
        assertEquals(CommonUtils.parseDate("2019-05-04"), CommonUtils.parseDate("2019-05-04 23:59:59"));
    }

    @Test(expected = ParseException.class)
    public void parseDateRejectsOtherFormats() throws ParseException {
        CommonUtils.parseDate("04/05/2019");
    }
}
