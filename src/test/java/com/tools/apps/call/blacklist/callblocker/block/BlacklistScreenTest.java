/*
 * Exercises the main screen in Robolectric through its views and dialogs, with telephony shadowed
 * by HostTelephony and the contacts provider stub registered. setUp clears the database helper's
 * cached instance and the receiver's last receive time, then seeds one "Blacklist" row and one
 * "History" row. open sets the static CallType.currentType before building MainActivity, and that
 * value chooses the tab. rows flattens the visible list into "name number;" text, and fill opens
 * the add dialog and types into it.
 */
package com.tools.apps.call.blacklist.callblocker.block;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

import unnamed.BlacklistDbHelper;
import unnamed.BlacklistFragment;
import unnamed.BlacklistRepository;
import unnamed.BlockedContact;
import unnamed.CallType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostTelephony.class)
public class BlacklistScreenTest {
    private Application app;
    private ContentResolver cr;
    private BlacklistRepository repo;

    @Before
    public void setUp() {
        // The cached helper would otherwise outlive the test, and its rows would join the two
        // seeded below in the expected lists.
        ReflectionHelpers.setStaticField(BlacklistDbHelper.class, "instance", null);
        // Zero lets the first ringing broadcast get past the receiver's debounce, which ignores a
        // ring that comes too soon after the previous one.
        ReceiverofBlockcalls.lastReceiveTime = 0;
        app = RuntimeEnvironment.getApplication();
        cr = HostContactsProvider.install();
        repo = new BlacklistRepository(app);
        // The last argument sets the tab a row belongs to: with currentType 0 only "Zed" is
        // listed, and with 2 only "Old".
        repo.insertEntry(new BlockedContact("Zed", "111", 0, "Blacklist"));
        repo.insertEntry(new BlockedContact("Old", "222", 5, "History"));
    }

    private static void idle() {
        // Runs all work queued on the main looper, so anything a click or broadcast posted is done
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity open(int type) {
        // The value is read while the activity is built, so it has to be set first.
        CallType.currentType = type;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static String rows(MainActivity a) {
        ViewGroup lv = (ViewGroup) a.findViewById(R.id.lv_blacklist);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            // tv_time holds the row's number, as "Zed 111" shows; every row ends in ';', so an
            // empty list gives "".
            s.append(text(r, R.id.et_name)).append(' ').append(text(r, R.id.tv_time)).append(';');
        }
        return s.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * getLatestDialog picks up the dialog this click just showed. fill presses neither button, so
     * the caller decides whether to save or cancel.
     */
    private static Dialog fill(MainActivity a, String name, String number) {
        a.findViewById(R.id.menu_number).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_name)).setText(name);
        ((TextView) d.findViewById(R.id.et_number)).setText(number);
        return d;
    }

    @Test
    public void blacklistScreenListsAddsRemovesAndStartsBlocking() {
        MainActivity a = open(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fab).getVisibility());
        assertEquals("Zed 111;", rows(a));
        // Opening the blacklist tab starts BlockCallService and requests three permissions. The
        // permissions are compared as sets, so their order does not matter.
        assertEquals(BlockCallService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE)), new HashSet<>(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions)));

        // The cancelled first fill adds nothing: after the confirmed second one, Amy appears
        // exactly once, ahead of Zed.
        Dialog d = fill(a, "Amy", "333");
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());
        d = fill(a, "Amy", "333");
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals("Amy 333;Zed 111;", rows(a));

        ((ViewGroup) a.findViewById(R.id.lv_blacklist)).getChildAt(1).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Amy 333;", rows(a));

        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Counts SoundPool.release calls instead of releasing; the counter is static, so the test that
     * uses it zeroes it first.
     */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = {HostTelephony.class, Sounds.class})
    public void contactsPickerTogglesEntry() {
        Sounds.released = 0;
        // Without this grant the picker shows a TextView instead of the list, as
        // contactsPickerWithoutPermissionShowsNoPermissionLayout checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        HostContactsProvider.addContact(cr, "Bob", "5550001", false);
        MainActivity a = open(0);
        a.findViewById(R.id.menu_contact).performClick();
        idle();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.lv_contact);
        // ic_check marks a contact that is not yet blacklisted. One click adds Bob as the third
        // repository row and shows ic_block; a second click removes him and shows ic_check again.
        assertEquals(R.drawable.ic_check, mark(rv));

        rv.getChildAt(0).findViewById(R.id.rel_data).performClick();
        idle();
        assertEquals("Bob " + a.getString(R.string.toast_add_to_blacklist), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_block, mark(rv));
        assertEquals(3, repo.loadAll().size());
        assertEquals("5550001", repo.loadAll().get(2).contactNumber);

        rv.getChildAt(0).findViewById(R.id.rel_data).performClick();
        idle();
        assertEquals("Bob " + a.getString(R.string.toast_remove_from_blacklist), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_check, mark(rv));
        assertEquals(2, repo.loadAll().size());

        // The cursor is taken before the switch, so the test can see afterwards that leaving the
        // picker closed it and released the sound pool once.
        Cursor contacts = ReflectionHelpers.getField(rv.getAdapter(), "cursor");
        a.showFragment(new BlacklistFragment());
        idle();
        assertTrue(contacts.isClosed());
        assertEquals(1, Sounds.released);
    }

    private static int mark(RecyclerView rv) {
        // Icons are compared by the resource id the drawable was created from.
        ImageView iv = rv.getChildAt(0).findViewById(R.id.iv_block);
        return shadowOf(iv.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void contactsPickerWithoutPermissionShowsNoPermissionLayout() {
        MainActivity a = open(0);
        a.findViewById(R.id.menu_contact).performClick();
        idle();
        assertNull(a.findViewById(R.id.lv_contact));
        ViewGroup frame = (ViewGroup) a.findViewById(R.id.frame_container);
        assertTrue(frame.getChildAt(0) instanceof TextView);
    }

    @Test
    public void historyHidesFabListsHistoryAndRefreshesLive() {
        // A ringing broadcast from 111, which is blacklisted as Zed, ends one call, and the open
        // history list gains a Zed entry on top without the activity being reopened.
        MainActivity a = open(2);
        assertEquals(View.GONE, a.findViewById(R.id.fab).getVisibility());
        assertEquals("Old 222;", rows(a));

        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "111"));
        idle();
        assertEquals(1, HostTelephony.endCallCount());
        assertEquals("Zed 111;Old 222;", rows(a));
    }
}
