/*
 * Follows a call from boot to block in Robolectric. The boot broadcast starts BlockCallService,
 * starting the service registers a ReceiverofBlockcalls, and a ringing phone-state broadcast then
 * ends the call through HostTelephony and writes a "History" row. setUp resets the database
 * singleton, the receiver's debounce time and the end-call counter, and blacklists "650-555-1234".
 * send broadcasts a state and returns the running end-call total, so the assertions count
 * cumulatively. call also zeroes the debounce time, so each ring counts as fresh.
 */
package com.tools.apps.call.blacklist.callblocker.block;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.tools.apps.call.blacklist.callblocker.R;
import com.tools.apps.call.blacklist.callblocker.host.HostContactsProvider;
import com.tools.apps.call.blacklist.callblocker.host.HostTelephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import unnamed.BlacklistDbHelper;
import unnamed.BlacklistRepository;
import unnamed.BlockedContact;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTelephony.class)
public class CallBlockingTest {
    private Application app;
    private ContentResolver cr;
    private BlacklistRepository repo;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(BlacklistDbHelper.class, "instance", null);
        ReceiverofBlockcalls.lastReceiveTime = 0;
        app = RuntimeEnvironment.getApplication();
        cr = HostContactsProvider.install();
        HostTelephony.resetEndCalls();
        repo = new BlacklistRepository(app);
        repo.insertEntry(new BlockedContact("Spam", "650-555-1234", 0, "Blacklist"));
    }

    private int send(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        // The total is not reset between sends, so a block that follows an earlier block is
        // asserted as 2.
        return HostTelephony.endCallCount();
    }

    private int call(String number) {
        ReceiverofBlockcalls.lastReceiveTime = 0;
        return send(TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    private int callReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof ReceiverofBlockcalls) n++;
        }
        return n;
    }

    @Test
    public void bootStartsServiceWhichBlocksAndRecordsBlacklistedCall() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BlockCallService.class.getName(), started.getComponent().getClassName());
        int before = callReceivers();
        // Delivering the start intent to the service must register exactly one more
        // ReceiverofBlockcalls than were registered before.
        Robolectric.buildService(BlockCallService.class, started).create().startCommand(0, 1);
        assertEquals(before + 1, callReceivers());

        // The stored dashed number matches the plain digits. The history row, second in the table,
        // takes the blacklisted name but keeps the number as it rang.
        assertEquals(1, call("6505551234"));
        BlockedContact h = repo.loadAll().get(1);
        assertEquals("History Spam 6505551234", h.callType + " " + h.contactName + " " + h.contactNumber);
        boolean updated = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // The receiver announces the change with a broadcast whose action is its own class
            // name.
            updated |= ReceiverofBlockcalls.class.getName().equals(i.getAction());
        }
        assertTrue(updated);
    }

    @Test
    public void settingsSwitchesAreWhatTheReceiverObeys() {
        HostContactsProvider.addContact(cr, "Ann", "5550200", false);
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.frame_container);
        SwitchPreference blacklist = (SwitchPreference) f.findPreference("blacklist");
        SwitchPreference unknown = (SwitchPreference) f.findPreference("unknown");
        assertTrue(blacklist.isChecked());
        assertFalse(unknown.isChecked());

        // List item 0 toggles the "blacklist" switch and item 1 the "unknown" switch. With
        // blacklist off, the listed number rings through and the count stays 0.
        ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertFalse(blacklist.isChecked());
        assertEquals(0, call("650-555-1234"));

        lv.performItemClick(lv.getChildAt(1), 1, 1);
        assertTrue(unknown.isChecked());
        // With unknown on, 5559999, which is not in contacts, is blocked and logged with an empty
        // name, while Ann's 5550200 is not blocked, so the total stays 1. After the table is
        // emptied, the unknown number is still blocked and the total reaches 2.
        assertEquals(1, call("5559999"));
        assertEquals("", repo.loadAll().get(1).contactName);
        assertEquals(1, call("5550200"));
        repo.deleteWhere(null, null);
        assertEquals(2, call("5559999"));
    }

    @Test
    public void receiverMatchesNumberFormatsDebouncesAndIgnoresOtherStates() {
        // IDLE and OFFHOOK never block. send does not reset the debounce time, so it is zeroed by
        // hand between the two.
        assertEquals(0, send(TelephonyManager.EXTRA_STATE_IDLE, "6505551234"));
        ReceiverofBlockcalls.lastReceiveTime = 0;
        assertEquals(0, send(TelephonyManager.EXTRA_STATE_OFFHOOK, "6505551234"));
        // A number one digit off does not match, while "+1 (650) 555-1234" does, despite the
        // country code and punctuation.
        assertEquals(0, call("650-555-1235"));
        assertEquals(1, call("+1 (650) 555-1234"));

        // Sent right after the last block, this ring falls inside the debounce window and is
        // ignored. Moving the last receive time 3000 ms into the past puts the next ring outside
        // the window, and the same number is then blocked.
        assertEquals(1, send(TelephonyManager.EXTRA_STATE_RINGING, "16505551234"));
        ReceiverofBlockcalls.lastReceiveTime -= 3000;
        assertEquals(2, send(TelephonyManager.EXTRA_STATE_RINGING, "16505551234"));
    }
}
