/*
 * Starts SplashActivity and checks that the Intent it launches targets Dashboard. Then builds
 * Dashboard from that same Intent and checks its TabLayout. The layout must hold four tabs titled,
 * in order, by the habari, simba_live, simba_exclusive and forums strings.
 */
package telrotia.eag.simba.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotia.eag.simba.R;
import telrotia.eag.simba.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestServer.use();
    }

    @Test
    public void splashOpensTheDashboardWithItsFourTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), next.getComponent().getClassName());

        // Building from the captured Intent keeps whatever extras the splash put on it, so the
        // dashboard starts as it does after the splash.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        TabLayout tabs = dashboard.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(dashboard.getString(R.string.habari), tabs.getTabAt(0).getText().toString());
        assertEquals(dashboard.getString(R.string.simba_live), tabs.getTabAt(1).getText().toString());
        assertEquals(dashboard.getString(R.string.simba_exclusive), tabs.getTabAt(2).getText().toString());
        assertEquals(dashboard.getString(R.string.forums), tabs.getTabAt(3).getText().toString());
    }
}
