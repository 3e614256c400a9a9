package telrotia.eag.simba.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import telrotia.eag.simba.Controller.NetworkService;
import telrotia.eag.simba.Controller.NetworkServiceFactory;
import telrotia.eag.simba.R;
import telrotia.eag.simba.models.User;
import telrotia.eag.simba.util.CommonUtils;
import telrotia.eag.simba.util.Preferences;

/**
 * Base of every activity: session preferences, remote config, the API service and analytics; the
 * toolbar with its logo; the refresh and progress menu items; progress, snackbars and sign-in.
 */
public class BaseActivity extends AppCompatActivity {

    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * One map shared by all screens: callers clear it, put "KEY" and their parameters, and log it.
     */
    public static HashMap<String, String> eventParams = new HashMap<>();

    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @Nullable
    @BindView(R.id.ivLogo)
    ImageView ivLogo;

    public Preferences sessionPrefs;
    public FirebaseRemoteConfig remoteConfig;
    protected NetworkService networkService;
    /**
     * The web root for images and pages; ends with "/".
     */
    protected String imageUrl;
    /**
     * 1 while a request runs (the progress item shows), 0 when idle (the refresh item shows).
     */
    public int menuState;

    private MenuItem refreshMenuItem;
    private MenuItem progressMenuItem;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionPrefs = new Preferences(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        networkService = NetworkServiceFactory.createApiService(remoteConfig);
        imageUrl = remoteConfig.getString("image_url");
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Binds the @BindView fields of the activity and makes the layout's toolbar, if it has one, the
     * action bar.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }

    /**
     * Adds the refresh and progress items; which one shows follows menuState. A tap on the refresh
     * item's view is dispatched like a menu selection, so it reaches onOptionsItemSelected of the
     * activity and then of its fragments.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_base, menu);
        refreshMenuItem = menu.findItem(R.id.action_refresh);
        progressMenuItem = menu.findItem(R.id.action_progress);
        refreshMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, refreshMenuItem);
            }
        });
        refreshMenuItem.setVisible(menuState == 0);
        progressMenuItem.setVisible(menuState == 1);
        return true;
    }

    public void setMenuState(int menuState) {
        this.menuState = menuState;
        invalidateOptionsMenu();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ImageView getLogoImage() {
        return ivLogo;
    }

    public MenuItem getRefreshMenuItem() {
        return refreshMenuItem;
    }

    public MenuItem getProgressMenuItem() {
        return progressMenuItem;
    }

    /**
     * Shows a spinner dialog until hideProgress; a second call while it shows does nothing.
     */
    public void showProgress(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Called where typing ends: hides the soft keyboard from the view that has the focus in this
     * activity's window.
     */
    public void hideKeyboard() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Sign-in dialog: posts the phone number and password to auth/login. On success the user id,
     * access token, name and phone (+255...) the server returns are stored; on failure the server's
     * message, or a general one, is shown and nothing is stored.
     */
    public void login() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_login, null);
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setCancelable(true);
        dialog.setContentView(dialogView);
        dialog.show();

        Toolbar loginToolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        loginToolbar.setTitle(getString(R.string.sign_in));
        loginToolbar.setNavigationIcon(R.drawable.ic_back);
        loginToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final EditText phoneInput = (EditText) dialog.findViewById(R.id.etPhone);
        final EditText passwordInput = (EditText) dialog.findViewById(R.id.etPassword);
        Button signInButton = (Button) dialog.findViewById(R.id.btnSignIn);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> fields = new HashMap<>();
                fields.put("phone", phoneInput.getText().toString().trim());
                fields.put("password", passwordInput.getText().toString());
                showProgress(true);
                networkService.authenticate(fields).enqueue(new Callback<User.UserDetails>() {
                    @Override
                    public void onResponse(Call<User.UserDetails> call, Response<User.UserDetails> response) {
                        hideProgress();
                        User.UserDetails details = response.body();
                        if (response.isSuccessful() && details != null && Boolean.TRUE.equals(details.getSuccess())) {
                            sessionPrefs.setUserId(details.getUserId());
                            sessionPrefs.setAccessToken(details.getAccessToken());
                            sessionPrefs.setUsername(details.getUsername());
                            sessionPrefs.setPhone(details.getPhone());
                            dialog.dismiss();
                            CommonUtils.showLongToast(BaseActivity.this, getString(R.string.signin_success));
                        } else if (details != null && details.getErrorMessage() != null) {
                            CommonUtils.showLongToast(BaseActivity.this, details.getErrorMessage());
                        } else {
                            CommonUtils.showLongToast(BaseActivity.this, getString(R.string.signin_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<User.UserDetails> call, Throwable t) {
                        hideProgress();
                        CommonUtils.showLongToast(BaseActivity.this, getString(R.string.signin_failed));
                    }
                });
            }
        });
    }
}
