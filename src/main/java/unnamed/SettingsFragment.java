package unnamed;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.tools.apps.call.blacklist.callblocker.R;

/**
 * The "blacklist" and "unknown" switches, kept in the default shared preferences that
 * ReceiverofBlockcalls reads.
 */
public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys come from R.xml.preferences; renaming one there changes what
        // ReceiverofBlockcalls reads.
        addPreferencesFromResource(R.xml.preferences);
    }
}
