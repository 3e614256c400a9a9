/*
 * Hosts three tabbed pages (ShopsFragment, PopoteFragment and OnlineFragment) in a ViewPager
 * linked to a TabLayout under the shared toolbar. A fresh creation sets a flag, and the first
 * options-menu build uses it to slide the toolbar, logo and the refresh and progress action views
 * into place. Every menu build hides the refresh item.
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
import telrotia.eag.simba.ui.fragments.OnlineFragment;
import telrotia.eag.simba.ui.fragments.PopoteFragment;
import telrotia.eag.simba.ui.fragments.ShopsFragment;

public class ProductsActivity extends BaseToolbarActivity {
    ViewPager viewPager;
    TabLayout tabLayout;
    private ProductsPagerAdapter pagerAdapter;
    /**
     * True only after a fresh onCreate and cleared once used, so a restored activity does not
     * replay the toolbar entrance.
     */
    private boolean pendingToolbarAnimation;
    private int drawingStartLocation;
    private HashMap<String, String> stringMap;

    public ProductsActivity() {
        stringMap = new HashMap<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results_activity);
        drawingStartLocation = getIntent().getIntExtra("arg_drawing_start_location", 0);
        pagerAdapter = new ProductsPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager makes one tab per adapter page, labels it with getPageTitle, and
        // keeps tab and page selection in step.
        tabLayout.setupWithViewPager(viewPager);
        menuState = 0;
        if (savedInstanceState == null) {
            pendingToolbarAnimation = true;
        }
        setBackIcon();
    }

    /**
     * The toolbar, logo and both action views start 56 dp above their places and slide down for
     * 300 ms each, starting at 300, 400 and 500 ms, so all are back in place by 800 ms.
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
        // The animation moves the refresh and progress action views, so it runs here after
        // super.onCreateOptionsMenu and not in onCreate.
        if (pendingToolbarAnimation) {
            pendingToolbarAnimation = false;
            animateToolbarIn();
        }
        // The refresh view is still animated above but is hidden on this screen; returning true
        // shows the menu.
        getRefreshMenuItem().setVisible(false);
        return true;
    }

    /**
     * A state pager adapter destroys fragments that move off screen but keeps their saved state,
     * and calls getItem for a new instance when that page is needed again.
     */
    public class ProductsPagerAdapter extends FragmentStatePagerAdapter {

        public ProductsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 to 2, so the pager never reaches the null default.
            switch (position) {
                case 0:
                    return ShopsFragment.newInstance();
                case 1:
                    return PopoteFragment.newInstance();
                case 2:
                    return OnlineFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.simba_agents);
                case 1:
                    return getString(R.string.simba_popote);
                case 2:
                    return getString(R.string.online_shopping);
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
