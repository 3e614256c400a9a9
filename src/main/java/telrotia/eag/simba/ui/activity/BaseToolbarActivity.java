package telrotia.eag.simba.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;

import telrotia.eag.simba.R;

/**
 * Base of the screens with a toolbar: the back arrow, the way back to the dashboard and runtime
 * permission requests.
 */
public class BaseToolbarActivity extends BaseActivity {

    /**
     * Request code for the phone-call permission (the shops list calls a shop).
     */
    public static final int REQUEST_CALL_PHONE = 4;

    /**
     * Shows the back arrow on the toolbar; a tap on it arrives as android.R.id.home.
     */
    public void setBackIcon() {
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void openDashboard() {
        startActivity(new Intent(this, Dashboard.class));
    }

    public void requestPermissionsFor(int requestCode) {
        if (requestCode == REQUEST_CALL_PHONE) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
        }
    }
}
