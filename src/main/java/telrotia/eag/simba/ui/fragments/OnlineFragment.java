/*
 * Shows one remote image, uploads/simba_online.png under the "image_url" value in
 * ProductsActivity's remote config, in a pinch-zoom view. A progress bar stays visible until the
 * load ends either way. The fragment also hides the activity's refresh menu item. It can only be
 * hosted by ProductsActivity, and onCreate must store that activity before onCreateView and the
 * menu code use it.
 */
package telrotia.eag.simba.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.net.MalformedURLException;
import java.net.URL;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.activity.ProductsActivity;

public class OnlineFragment extends Fragment {

    ProductsActivity activity;
    @BindView(R.id.imgView)
    GestureImageView imgView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    public static OnlineFragment newInstance() {

        OnlineFragment fragment = new OnlineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public OnlineFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails with ClassCastException in any other activity. It is stored here because loadImage
        // and onCreateOptionsMenu both use it.
        activity = (ProductsActivity) getActivity();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.image_view, container, false);
        ButterKnife.bind(this, v);
        // Makes the framework call onCreateOptionsMenu, which hides the refresh item.
        setHasOptionsMenu(true);

        // Allows pan, pinch and double-tap zoom up to 2x with no rotation or overscroll. The image
        // fits inside the view and is centred.
        imgView.getController().getSettings()
                .setMaxZoom(2f)
                .setDoubleTapZoom(-1f)
                .setPanEnabled(true)
                .setZoomEnabled(true)
                .setDoubleTapEnabled(true)
                .setRotationEnabled(false)
                .setRestrictRotation(false)
                .setOverscrollDistance(0f, 0f)
                .setOverzoomFactor(2f)
                .setFillViewport(true)
                .setFitMethod(Settings.Fit.INSIDE)
                .setGravity(Gravity.CENTER);

        loadImage();

        return v;
    }


    private void loadImage() {
        try {
            String url = activity.remoteConfig.getString("image_url");
            // A plain concat, so the base must end with "/"; ".../files/" gives
            // ".../files/uploads/simba_online.png".
            url = url.concat("uploads/simba_online.png");
            // replaceAll takes a regex, but a single space matches itself, so "my img" becomes
            // "my%20img".
            url = url.replaceAll(" ", "%20");
            // URL checks only the form. On MalformedURLException the trace is printed and the
            // progress bar is hidden.
            URL my_url = new URL(url);
            // The "soon" drawable shows until loading finishes. resize and centerInside keep the
            // aspect ratio inside a 600x600 box, so 1200x800 becomes 600x400.
            Picasso.with(activity)
                    .load(my_url.toString())
                    .placeholder(R.drawable.soon)
                    .resize(600, 600)
                    .centerInside()
                    .into(imgView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    // Hides the progress bar only while it is still bound.
                                    if (null != progressBar) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError() {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                    );
        } catch (MalformedURLException e) {
            e.printStackTrace();
            progressBar.setVisibility(View.GONE);
        }


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Runs each time the options menu is built while this fragment is shown, hiding the
        // activity's refresh item.
        activity.getRefreshMenuItem().setVisible(false);

    }


}
