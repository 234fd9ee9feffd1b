// The start: runs the app under Robolectric (the Android host here) from the launcher activity
// that the manifest names, with the host stand-ins holding a few contacts and calls, and prints
// what the first screen shows. Run it with the README's start command.
package com.tools.apps.call.blacklist.callblocker.host;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.tools.apps.call.blacklist.callblocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ContentResolver cr = HostContactsProvider.install();
        HostContactsProvider.addContact(cr, "zoe Walker", "+1 555 0107", false);
        HostContactsProvider.addContact(cr, "Anna Berg", "+1 555 0101", true);
        HostContactsProvider.addContact(cr, "Mark Olsen", "+1 555 0104", false);
        HostContactsProvider.addCall(cr, "+1 555 0104", CallLog.Calls.INCOMING_TYPE, 3);
        HostContactsProvider.addCall(cr, "+1 555 0199", CallLog.Calls.MISSED_TYPE, 0);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.my_toolbar);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        StringBuilder out = new StringBuilder("\n=== " + launcher.getSimpleName() + ": " + toolbar.getTitle() + "\n");
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? new String[0]
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        out.append("permissions asked: ").append(asked.length).append('\n');
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == tabs.getSelectedTabPosition() ? "[tab] " : " tab  ")
                    .append(pages.getItem(i).getClass().getSimpleName()).append('\n');
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView contacts = (RecyclerView) activity.findViewById(R.id.recyclerView);
        out.append("contacts:\n");
        for (int i = 0; i < contacts.getChildCount(); i++) {
            out.append("  ").append(((TextView) contacts.getChildAt(i).findViewById(R.id.contact_name)).getText()).append('\n');
        }
        System.out.println(out);
    }
}
