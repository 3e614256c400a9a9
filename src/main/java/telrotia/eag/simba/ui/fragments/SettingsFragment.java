package telrotia.eag.simba.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import telrotia.eag.simba.R;
import telrotia.eag.simba.ui.activity.SettingsActivity;
import telrotia.eag.simba.util.Preferences;

/**
 * Language choice of SettingsActivity: English ("en") or Swahili ("sw"). Choosing the other
 * language stores it and restarts the screen in it.
 */
public class SettingsFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private Preferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        preferences = new Preferences(getActivity());

        RadioGroup languages = (RadioGroup) view.findViewById(R.id.rgLanguage);
        // The stored language is checked before the listener is set, so it does not count as a
        // change.
        languages.check("en".equals(preferences.getLanguage()) ? R.id.rbEnglish : R.id.rbSwahili);
        languages.setOnCheckedChangeListener(this);
        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String language = checkedId == R.id.rbEnglish ? "en" : "sw";
        if (!language.equals(preferences.getLanguage())) {
            preferences.setLanguage(language);
            ((SettingsActivity) getActivity()).restartActivity();
        }
    }
}
