/*
 * Hosts three tabbed pages (FixturesFragment, ResultsFragment and StandingsFragment) in a
 * ViewPager tied to a TabLayout under the shared toolbar. A fresh creation arms a one-time flag,
 * and the first options-menu build uses it to drop the toolbar, logo and the refresh and progress
 * action views into place. The refresh item is hidden each time the menu is built.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.util.HashMap;

import telrotia.eag.simba.DisplayUtils;
import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.fragments.FixturesFragment;
import telrotia.eag.simba.ui.fragments.ResultsFragment;
import telrotia.eag.simba.ui.fragments.StandingsFragment;

public class ResultsActivity extends BaseToolbarActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private ResultsPagerAdapter pagerAdapter;
    /**
     * Set only when onCreate runs without saved state and reset once used, so the entrance is not
     * replayed after a restore.
     */
    private boolean pendingToolbarAnimation;
    private int drawingStartLocation;
    private HashMap<String, String> stringMap;

    public ResultsActivity() {
        stringMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_activity);
        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);
        pagerAdapter = new ResultsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linking the tabs to the pager creates one tab per adapter page, labelled by
        // getPageTitle, and keeps the selected tab and the visible page in step.
        tabLayout.setupWithViewPager(viewPager);
        menuState = 0;
        if (savedInstanceState == null) {
            pendingToolbarAnimation = true;
        }
        setBackIcon();
    }

    /**
     * The toolbar, logo and both action views start 56 dp above their places and each slides back
     * in 300 ms. Their start delays of 300, 400 and 500 ms give a stagger that finishes at 800 ms.
     */
    private void animateToolbarIn() {
        int translation = DisplayUtils.dpToPx(56);
        getToolbar().setTranslationY(-translation);
        getLogoImage().setTranslationY(-translation);
        getRefreshMenuItem().getActionView().setTranslationY(-translation);
        getProgressMenuItem().getActionView().setTranslationY(-translation);
        getToolbar().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(300);
        getLogoImage().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(400);
        getRefreshMenuItem().getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                })
                .start();
        getProgressMenuItem().getActionView().animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                })
                .start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The animation moves the refresh and progress action views, so it is started after
        // super.onCreateOptionsMenu and not from onCreate.
        if (pendingToolbarAnimation) {
            pendingToolbarAnimation = false;
            animateToolbarIn();
        }
        // The refresh view still takes part in the animation but is hidden on this screen;
        // returning true shows the menu.
        getRefreshMenuItem().setVisible(false);
        return true;
    }

    /**
     * Because this is a state pager adapter, fragments leaving the screen are destroyed with their
     * state saved, and getItem supplies a new instance when a page returns.
     */
    public class ResultsPagerAdapter extends FragmentStatePagerAdapter {

        public ResultsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // With getCount fixed at 3, the pager only asks for positions 0 to 2, so the null
            // default is never reached through it.
            switch (position) {
                case 0:
                    return FixturesFragment.newInstance();
                case 1:
                    return ResultsFragment.newInstance();
                case 2:
                    return StandingsFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.latest_fixures);
                case 1:
                    return getString(R.string.results);
                case 2:
                    return getString(R.string.standings);
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
