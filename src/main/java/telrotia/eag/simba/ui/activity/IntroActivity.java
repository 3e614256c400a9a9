/*
 * Shows a three-page swipeable guide of payment images with page indicators, then sends the user
 * on from two buttons. onCreate applies the saved language and connects the ViewPager to
 * IntroPagerAdapter. Each page is an IntroSlideFragment that picks one image by its 1-based
 * section number. A page-change listener keeps the indicators and background in step. Both buttons
 * first check that a user id and access token are stored, and without them show a notice and call
 * login(); the next button opens PaymentActivity, and the confirm button runs fetchUserProperties,
 * which opens Dashboard after a successful HTTP reply only if the stored properties then say the
 * user is subscribed.
 */
package telrotia.eag.simba.ui.activity;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.R;
import telrotia.eag.simba.util.AppHelper;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.models.GenericCallback;
import telrotia.eag.simba.models.UserProperty;

public class IntroActivity extends BaseSecureActivity {

    /**
     * This and the other static fields are shared by every instance; each onCreate overwrites
     * them, so they point at the views of the most recently created activity.
     */
    static AppCompatActivity activity;

    public static Button nextButton;
    ImageView[] indicators;
    CoordinatorLayout coordinatorLayout;
    /**
     * Page index shown; starts at 0 and is updated by onPageSelected, which also copies it into
     * the static currentPage.
     */
    int currentPosition = 0;
    ImageView firstIndicator;
    ImageView secondIndicator;
    ImageView thirdIndicator;
    static IntroPagerAdapter pagerAdapter;
    public static ViewPager viewPager;
    static int currentPage;
    public static Button confirmButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag hides the status bar and is only set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // The saved language must reach the base context's resources before setContentView,
        // otherwise the inflated layout and later getString calls would use the previous locale.
        String language = sessionPrefs.getLanguage();
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.pager);

        activity = this;

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        nextButton = (Button) findViewById(R.id.intro_btn_next);
        confirmButton = (Button) findViewById(R.id.intro_btn_confirm);
        firstIndicator = (ImageView) findViewById(R.id.intro_indicator_0);
        secondIndicator = (ImageView) findViewById(R.id.intro_indicator_1);
        thirdIndicator = (ImageView) findViewById(R.id.intro_indicator_3);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        // An indicator's index in this array equals its page position, so updateIndicators can
        // compare the two directly.
        indicators = new ImageView[]{firstIndicator, secondIndicator, thirdIndicator};
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // Marks the first indicator at startup, because the page listener is only added below and
        // cannot mark the starting page.
        updateIndicators(currentPosition);

        // Background color for each page
        final int firstColor = ContextCompat.getColor(this, R.color.white_trans_light);
        final int secondColor = ContextCompat.getColor(this, R.color.white_trans_light);
        final int thirdColor = ContextCompat.getColor(this, R.color.white_trans_light);
        final int[] colors = {firstColor, secondColor, thirdColor};

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Update the current active position
                currentPosition = position;
                currentPage = currentPosition;
                updateIndicators(currentPosition);

                // Positions outside 0 to 2 match no case and leave the background as it was; the
                // adapter only produces these three.
                switch (position) {
                    case 0:
                        viewPager.setBackgroundColor(firstColor);
                        break;
                    case 1:
                        viewPager.setBackgroundColor(secondColor);
                        break;
                    case 2:
                        viewPager.setBackgroundColor(thirdColor);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });



        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stored values must be non-empty; if either one is missing, the user is sent
                // to sign in instead.
                if (!TextUtils.isEmpty(sessionPrefs.getUserId())
                        && !TextUtils.isEmpty(sessionPrefs.getAccessToken())) {

                    // A zeroed two-element array is passed as the starting location, and the
                    // zero-argument override below suppresses the window animation.
                    PaymentActivity.start(new int[2], IntroActivity.this, false, null);
                    IntroActivity.this.overridePendingTransition(0, 0);

                } else {

                    AppHelper.showToast(getString(R.string.signin_notify), IntroActivity.this);
                    login();

                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(sessionPrefs.getUserId())
                        && !TextUtils.isEmpty(sessionPrefs.getAccessToken())) {

                    // Properties are fetched only for a signed-in user, because the request
                    // carries the access token as a bearer header.
                    fetchUserProperties();

                } else {

                    AppHelper.showToast(getString(R.string.signin_notify), IntroActivity.this);
                    login();

                }
            }
        });


    }

    /**
     * Gives the indicator whose index equals position the selected drawable and every other one
     * the unselected drawable; a position of 3 or more would leave all three unselected.
     */
    void updateIndicators(int position) {

        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position
                            ? R.drawable.indicator_selected
                            : R.drawable.indicator_unselected
            );
        }

    }

    /**
     * Opens this screen from another activity, passing the caller's on-screen location under
     * "reveal_start_location".
     */
    public static void start(int[] startingLocation, Activity startingActivity) {
        Intent intent = new Intent(startingActivity, IntroActivity.class);
        intent.putExtra("reveal_start_location", startingLocation);
        startingActivity.startActivity(intent);
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for that
     * position yet.
     */
    public class IntroPagerAdapter extends FragmentPagerAdapter {

        private IntroPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Section numbers are 1-based: position 0 gives 1 and position 2 gives 3, which the
            // fragment turns back into image index 2.
            return IntroSlideFragment.newInstance(position + 1);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged and rebuild them all.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first page has a title; the other two are empty, and any other position
            // falls through to null.
            switch (position) {
                case 0:
                    return "MAKE PAYMENT";
                case 1:
                    return "";
                case 2:
                    return "";

            }
            return null;
        }

    }

    public static class IntroSlideFragment extends Fragment {
        FrameLayout frameLayout;
        ImageView imageView;
        /**
         * Indexed by section number minus one, so there must be one image per page; a section
         * number above 3 would throw ArrayIndexOutOfBoundsException.
         */
        int[] howToPayImages = {R.drawable.tigo_howtopay,
                R.drawable.mpesa_howtopay, R.drawable.airtelmoney_howtopay};

        /**
         * The section number is kept in the arguments bundle so the framework can restore it when
         * it recreates the fragment.
         */
        public static IntroSlideFragment newInstance(int sectionNumber) {
            IntroSlideFragment fragment = new IntroSlideFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_pager, container, false);
            frameLayout = (FrameLayout) rootView.findViewById(R.id.frmslider);
            imageView = (ImageView) rootView.findViewById(R.id.section_img);
            imageView.setImageResource(howToPayImages[getArguments().getInt("section_number") - 1]);
            return rootView;
        }

    }


    /**
     * Sends the device token, device id and app version with the bearer access token, and handles
     * the reply asynchronously in the callback. The progress indicator shown here is hidden on the
     * HTTP success path, the HTTP error path and on network failure.
     */
    private void fetchUserProperties() {

        HashMap queryMap = new HashMap<>();
        queryMap.put("device_token", sessionPrefs.getDeviceToken());
        queryMap.put("device_id", CommonUtils.getDeviceId());
        queryMap.put("app_version", CommonUtils.getAppVersionName(IntroActivity.this));

        showProgress(true);
        Call<GenericCallback> call = networkService.getUserProps("Bearer " + sessionPrefs.getAccessToken(), queryMap);
        call.enqueue(new Callback<GenericCallback>() {
            @Override
            public void onResponse(Call<GenericCallback> call, Response<GenericCallback> response) {
                if (response.isSuccessful()) {
                    hideProgress();
                    // Assumes a body on a successful response; properties are stored only when
                    // present, so a success without them keeps whatever was stored before.
                    if (response.body().getSuccess()) {
                        hideProgress();

                        if (response.body().getUserProperties() != null) {
                            UserProperty.insert(IntroActivity.this, response.body().getUserProperties());
                        }
                    } else {
                        hideProgress();
                        if (response.body().getError_message() != null) {
                            AppHelper.showToast(response.body().getError_message(), IntroActivity.this);
                        }
                    }
                    // Checked after both success and error bodies, so the decision rests on the
                    // locally stored properties, which may come from an earlier call when this one
                    // stored nothing.
                    if (!UserProperty.is_subscribed(IntroActivity.this)) {
                        AppHelper.showToast(getString(R.string.not_subscribed), IntroActivity.this);
                    } else {
                        AppHelper.showToast(getString(R.string.subscribed), IntroActivity.this);
                        Intent intent = new Intent(IntroActivity.this, Dashboard.class);
                        startActivity(intent);
                        // The dashboard replaces this screen: finish removes it from the back
                        // stack, and the slide animation plays on the switch.
                        finish();
                        IntroActivity.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_left);
                    }

                } else {
                    hideProgress();
                    // Retrofit leaves body() null for non-2xx responses, hence the check before
                    // the message is read.
                    if (response.body() != null && response.body().getError_message() != null) {
                        AppHelper.showToast(response.body().getError_message(), IntroActivity.this);
                    }

                }
            }

            @Override
            public void onFailure(Call<GenericCallback> call, Throwable t) {
                // Logs a timeout event; a NullPointerException thrown while logging is printed, so
                // hideProgress below still runs.
                try {
                    eventParams.clear();
                    eventParams.put("KEY", "PAYMENT_METHOD_VODA_AIRTEL_TIMEDOUT");
                    AppHelper.logEvent(firebaseAnalytics, eventParams);

                } catch (NullPointerException e) {
                    e.printStackTrace();

                }
                hideProgress();

            }
        });


    }

}
