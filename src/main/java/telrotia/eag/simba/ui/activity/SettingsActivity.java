/*
 * Hosts SettingsFragment in R.id.content under a toolbar with a back icon. The application's
 * configureActivity runs before super.onCreate and again in restartActivity, which relaunches the
 * same intent so the new instance is built with the new configuration. Every way back, whether
 * toolbar home, the back key's release or onBackPressed, leaves for the dashboard and finishes
 * this activity.
 */
package telrotia.eag.simba.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import telrotia.eag.simba.ApplicationActivity;
import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.fragments.SettingsFragment;

public class SettingsActivity extends BaseToolbarActivity
{

    private String pendingLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ((ApplicationActivity) getApplication()).configureActivity(this);
        // configureActivity is called just before this, so it runs before the base class builds
        // anything.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        setBackIcon();
        showSettingsFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The location is saved only when set, so no null entry goes into the state.
        if (pendingLocation != null)
        {
            outState.putString("SI_LOCATION_TO_WRITE", pendingLocation);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's home button opens the dashboard through the base class, then finishes.
        if (item.getItemId() == android.R.id.home)
        {
            openDashboard();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void restartActivity()
    {
        ((ApplicationActivity) getApplication()).configureActivity(this);
        // Relaunching this activity's own intent and finishing makes a fresh instance that picks
        // up the configuration just applied.
        startActivity(getIntent());
        finish();
    }

    public void showSettingsFragment()
    {
        try
        {
            FragmentManager fm = getFragmentManager();
            Fragment generalSettingsFragment = fm.findFragmentById(R.id.content);
            // After recreation the fragment manager restores the existing fragment, so a new one
            // is added only when none is found and none is stacked twice.
            if (generalSettingsFragment == null)
            {
                generalSettingsFragment = new SettingsFragment();
                fm.beginTransaction().replace(R.id.content, generalSettingsFragment).commit();
            }
        }
        catch (Exception e)
        {
            // Any failure here is only printed; the screen is left without the fragment.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key release by starting Dashboard and finishing, with true marking
        // the key as consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Log.i("event", "captured");
            startActivity(new Intent(SettingsActivity.this, Dashboard.class));
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(SettingsActivity.this, Dashboard.class));
        finish();
        // Zero ids turn off the transition animation.
        overridePendingTransition(0, 0);
    }

 }
