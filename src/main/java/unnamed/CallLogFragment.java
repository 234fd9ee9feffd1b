/*
 * Shows the Incoming, Outgoing and Missed call lists under three tabs, swapping a new list
 * fragment into one container on each tab change. The three lists share CallType.currentType,
 * which is why only one of them may be on show at a time.
 */
package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tools.apps.call.blacklist.callblocker.R;

/**
 * Call log tab: Incoming, Outgoing and Missed lists, one shown at a time. The three share
 * CallType.currentType, which RecentCallAdapter reads while binding, so only the shown one may
 * have set it.
 */
public class CallLogFragment extends Fragment {

    private void showList(int position) {
        Fragment list;
        // Position 0, and any other value such as -1 when no tab is selected, falls back to the
        // Incoming list.
        if (position == 1) {
            list = new OutgoingCallsFragment();
        } else if (position == 2) {
            list = new MissedCallsFragment();
        } else {
            list = new IncomingCallsFragment();
        }
        // replace removes the previous list, so only one list fragment sits in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.call_log_container, list).commit();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);

        TabLayout tabs = (TabLayout) view.findViewById(R.id.call_log_tabs);
        tabs.addTab(tabs.newTab().setText("Incoming"));
        tabs.addTab(tabs.newTab().setText("Outgoing"));
        tabs.addTab(tabs.newTab().setText("Missed"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener was added after the tabs, so the automatic selection of the first tab did
        // not reach it. This call shows the initial list.
        showList(tabs.getSelectedTabPosition());

        return view;
    }
}
