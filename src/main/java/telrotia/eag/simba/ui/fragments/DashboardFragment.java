/*
 * Base fragment for screens hosted by the Dashboard activity: onCreate casts the host activity and
 * keeps it so subclasses can use its state and helpers.
 */
package telrotia.eag.simba.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import telrotia.eag.simba.ui.activity.Dashboard;

@SuppressLint("ValidFragment")
public abstract class DashboardFragment extends Fragment {

    Dashboard dashboard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboard = (Dashboard) getActivity();
    }



}
