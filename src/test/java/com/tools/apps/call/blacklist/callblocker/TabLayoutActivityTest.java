/*
 * Drives TabLayoutActivity with Robolectric over a fake contacts provider, and checks each tab's
 * rows, taps, menus and back-button handling through the intents, toasts and dialogs they produce.
 * Helpers start the activity, advance the main looper, flip pages, pop started intents and flatten
 * list rows into strings. Two tests exercise ContactListAdapter directly. Because several screens
 * keep their state in static fields, setUp resets those fields before each test.
 */
package com.tools.apps.call.blacklist.callblocker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.IRingtonePlayer;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import com.tools.apps.call.blacklist.callblocker.block.MainActivity;
import com.tools.apps.call.blacklist.callblocker.block.SettingsActivity;
import com.tools.apps.call.blacklist.callblocker.host.HostContactsProvider;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import br.com.stickyindex.StickyIndex;
import unnamed.*;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutActivityTest {
    private ContentResolver cr;
    private TabLayoutActivity a;

    @Before
    public void setUp() {
        // These static fields outlive a single activity, so a leftover list from another test
        // could leak in here.
        ContactsFragment.adapter = null;
        ContactsFragment.contacts = null;
        ContactsFragment.recyclerView = null;
        // -1 is none of the meanings of the real types, so later assertions of 0 or 2 prove that a
        // click set the value.
        CallType.currentType = -1;
        cr = HostContactsProvider.install();
    }

    private void start() {
        // setup runs create, start, resume and the first layout. The short idle then lets posted
        // work and loaders finish.
        a = Robolectric.buildActivity(TabLayoutActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private void page(int i) {
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(i);
        idle();
    }

    private Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    private String started() {
        Intent i = next();
        // An explicit intent is reported by its class name, and an implicit one by its action and
        // data, for example "android.intent.action.CALL tel:222".
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction() + " " + i.getData();
    }

    private static List<String> rows(ViewGroup list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            for (int id : ids) {
                View v = list.getChildAt(i).findViewById(id);
                // Each cell becomes "-" when its view is not visible, the text of a TextView, or
                // otherwise the resource id the ImageView's drawable came from.
                cells.add(v.getVisibility() != View.VISIBLE ? "-" : v instanceof TextView ? ((TextView) v).getText().toString()
                        : String.valueOf(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId()));
            }
            out.add(String.join("|", cells));
        }
        return out;
    }

    private static void tap(RecyclerView rv, int row) {
        View c = rv.getChildAt(row);
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point 20 ms apart form a single tap, which
        // RecyclerItemClickListener turns into an item click.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void startShowsToolbarTabsInStepWithPagerAndAsksPermissions() {
        start();
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.my_toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.search));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabs);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        int[] icons = {R.drawable.contact_tab, R.drawable.call_log_tab, R.drawable.favorite_tab, R.drawable.block_tab};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        // Selection is checked in both directions: a tab moves the pager, and the pager moves the
        // tab.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
        // The permission request is expected with request code 1 and exactly these six
        // permissions, compared as a set so that order does not matter.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        Set<String> six = new HashSet<>();
        for (String p : "READ_CONTACTS READ_CALL_LOG WRITE_CONTACTS CALL_PHONE READ_SMS READ_PHONE_STATE".split(" ")) {
            six.add("android.permission." + p);
        }
        assertEquals(six, new HashSet<>(Arrays.asList(asked.requestedPermissions)));
        assertTrue(((ViewGroup) a.findViewById(R.id.adView)).getChildAt(0) instanceof BannerAdView);
        assertNull(ShadowDialog.getLatestDialog());
        // The permission request is the only intent started at launch, because the following
        // next() finds nothing more.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertNull(next());
    }

    private void addCarlWithPhoto() {
        ContentValues photo = new ContentValues();
        photo.put("display_name", "Carl");
        photo.put("data1", "4");
        // This is a binary photo blob stored for the contact, so its row shows a picture instead
        // of a letter.
        photo.put("data15", Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0));
        cr.insert(ContactsContract.Contacts.CONTENT_URI, photo);
    }

    @Test
    public void contactsTabListsSortedUniqueContactsAndOpensAndAddsThem() {
        HostContactsProvider.addContact(cr, "bob", "2", false);
        HostContactsProvider.addContact(cr, "anna", "1", false);
        HostContactsProvider.addContact(cr, "Anna", "3", false);
        addCarlWithPhoto();
        start();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        // The rows are sorted ignoring case, and only one of "anna" and "Anna" is listed. Carl has
        // a photo, so his letter cell is hidden.
        assertEquals(Arrays.asList("anna|A", "bob|B", "Carl|-"),
                rows(rv, R.id.contact_name, R.id.contact_first_letter));
        View scroller = a.findViewById(R.id.fast_scroller);
        TextView sticky = ((StickyIndex) a.findViewById(R.id.sticky_index_container)).getStickyIndex();
        long t = SystemClock.uptimeMillis();
        // A touch on the bar's last pixel maps to the last row, so the sticky index shows that
        // row's section title, "C".
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, scroller.getHeight() - 1, 0));
        assertEquals("C", sticky.getText().toString());
        // Moving to the top maps to row 0, so the sticky index shows "A".
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 1, 0, 0));
        assertEquals("A", sticky.getText().toString());
        tap(rv, 1);
        // Tapping the second row, bob, opens the contacts URI ending in id 1.
        assertEquals(Intent.ACTION_VIEW + " " + ContactsContract.Contacts.CONTENT_URI + "/1", started());
        a.findViewById(R.id.add_contact).performClick();
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertTrue(add.getBooleanExtra("finishActivityOnSaveCompleted", false));
        // A cancelled insert result is reported as an error toast.
        shadowOf(a).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertEquals("Contacts Adding Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchNarrowsContactsByCaseInsensitiveSubstring() {
        for (String n : new String[] {"Joanne", "bob", "HANNAH", "Zed"}) {
            HostContactsProvider.addContact(cr, n, "1", false);
        }
        start();
        View search = a.findViewById(R.id.search_view);
        // The search field stays hidden until the toolbar's search item is used.
        assertEquals(View.GONE, search.getVisibility());
        ((Toolbar) a.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(R.id.search, 0);
        assertEquals(View.VISIBLE, search.getVisibility());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        EditText query = (EditText) ((ViewGroup) search).getChildAt(0);
        // "ann" matches "HANNAH" and "Joanne" regardless of case, and the matches keep the sorted
        // order.
        query.setText("ann");
        idle();
        assertEquals(Arrays.asList("HANNAH", "Joanne"), rows(rv, R.id.contact_name));
        query.setText("xyz");
        idle();
        assertEquals(0, rv.getChildCount());
        query.setText("");
        idle();
        // Clearing the query brings back the full list in case-insensitive order.
        assertEquals(Arrays.asList("bob", "HANNAH", "Joanne", "Zed"), rows(rv, R.id.contact_name));
    }

    @Test
    public void callLogTabShowsEachTypeOncePerNumberAndCalls() {
        HostContactsProvider.addCall(cr, "222", Calls.INCOMING_TYPE, 2);
        HostContactsProvider.addCall(cr, "111", Calls.INCOMING_TYPE, 1);
        HostContactsProvider.addCall(cr, "222", Calls.INCOMING_TYPE, 9);
        HostContactsProvider.addCall(cr, "333", Calls.OUTGOING_TYPE, 3);
        HostContactsProvider.addCall(cr, "111", Calls.MISSED_TYPE, 0);
        start();
        page(1);
        TabLayout types = (TabLayout) a.findViewById(R.id.call_log_tabs);
        // The two incoming calls from 222 are listed once, on a row that reads "2 min". Each list
        // holds only its own call type.
        String[][] expected = {{"111|1 min|" + R.drawable.incoming, "222|2 min|" + R.drawable.incoming},
                {"333|3 min|" + R.drawable.outgoing}, {"111|0 min|" + R.drawable.missed_call}};
        // The loop counts down so that each select() changes the tab. Tab 0 is already selected at
        // the start, so beginning there would fire no listener. After the loop, the Incoming list
        // is on show.
        for (int t = 2; t >= 0; t--) {
            types.getTabAt(t).select();
            idle();
            RecyclerView rv = (RecyclerView) a.findViewById(R.id.list_history);
            assertEquals(Arrays.asList(expected[t]), rows(rv, R.id.call_number, R.id.call_duration, R.id.call_type));
        }
        // Row 1 of the Incoming list is 222, and tapping it places a call to that number.
        tap((RecyclerView) a.findViewById(R.id.list_history), 1);
        assertEquals(Intent.ACTION_CALL + " tel:222", started());
    }

    /**
     * This provider records every cursor it hands out, so a test can check afterwards that each
     * one was closed.
     */
    public static class CountedCursors extends HostContactsProvider {
        static final List<Cursor> opened = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            Cursor c = super.query(uri, projection, selection, args, sort);
            opened.add(c);
            return c;
        }
    }

    @Test
    public void callLogRowsCloseTheirContactLookups() {
        CountedCursors.opened.clear();
        // This provider serves the contacts authority, so every lookup the call log makes goes
        // through it.
        Robolectric.setupContentProvider(CountedCursors.class, ContactsContract.AUTHORITY);
        addCarlWithPhoto();
        HostContactsProvider.addCall(cr, "4", Calls.INCOMING_TYPE, 1);
        HostContactsProvider.addCall(cr, "5", Calls.INCOMING_TYPE, 1);
        start();
        page(1);
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.list_history)).getChildCount());
        // Every contact lookup made while binding the call rows must have been closed by now.
        for (Cursor c : CountedCursors.opened) {
            assertTrue(c.isClosed());
        }
    }

    @Test
    public void favouritesTabShowsStarredContactsAndCalls() {
        HostContactsProvider.addContact(cr, "Zed", "555", true);
        HostContactsProvider.addContact(cr, "Bo", "666", false);
        HostContactsProvider.addContact(cr, "amy", "777", true);
        start();
        page(2);
        GridView grid = (GridView) a.findViewById(R.id.favt_list);
        // Only starred contacts are listed. The image cell shows the name's first letter as text.
        assertEquals(Arrays.asList("Z|Zed|555", "a|amy|777"), rows(grid, R.id.fav_image, R.id.fav_name, R.id.fav_number));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Intent.ACTION_CALL + " tel:777", started());
    }

    /**
     * This shadow gives AudioManager a proxy ringtone player that records each method name called
     * on it and does nothing else.
     */
    @Implements(AudioManager.class)
    public static class RingtoneService extends ShadowAudioManager {
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected IRingtonePlayer getRingtonePlayer() {
            return (IRingtonePlayer) Proxy.newProxyInstance(IRingtonePlayer.class.getClassLoader(),
                    new Class<?>[] {IRingtonePlayer.class}, (p, m, args) -> {
                        calls.add(m.getName());
                        return null;
                    });
        }
    }

    @Test
    @Config(shadows = RingtoneService.class)
    public void blockTabRotatesTogglesRingtoneAndLinksToScreens() {
        RingtoneService.calls.clear();
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a length of 1000 ms, so MediaPlayer can prepare and play in
        // the test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
        page(3);
        assertTrue(a.findViewById(R.id.img_rotate2).getAnimation() instanceof RotateAnimation);
        CompoundButton dnd = (CompoundButton) a.findViewById(R.id.call_dnd);
        dnd.setChecked(true);
        // Checking the switch the first time drives the first MediaPlayer to its END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        dnd.setChecked(false);
        dnd.setChecked(true);
        // Turning the switch off and on again plays and then stops through the ringtone player, in
        // that order.
        assertEquals(Arrays.asList("playWithVolumeShaping", "stop"), RingtoneService.calls);
        // This pops the launch permission intent, so started() sees the click's intent.
        next();
        a.findViewById(R.id.block_contacts).performClick();
        assertEquals(MainActivity.class.getName(), started());
        // Block contacts opens MainActivity in blacklist mode 0, and block history opens it in
        // history mode 2.
        assertEquals(0, CallType.currentType);
        a.findViewById(R.id.block_history).performClick();
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(2, CallType.currentType);
        a.findViewById(R.id.block_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), started());
    }

    @Test
    public void toolbarMenuAddsContactOpensHistoryAndSettings() {
        start();
        // This pops the launch permission intent, so only the menu's intents remain.
        next();
        shadowOf(a).clickMenuItem(R.id.nav_contacts);
        Intent add = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.Intents.Insert.ACTION, add.getAction());
        assertTrue(add.getBooleanExtra("finishActivityOnSaveCompleted", false));
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, null);
        // The same add request reports success for RESULT_OK and an error for RESULT_CANCELED.
        assertEquals("Added_Succesfully", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(add, Activity.RESULT_CANCELED, null);
        assertEquals("Contacts Adding Error", ShadowToast.getTextOfLatestToast());
        next();
        shadowOf(a).clickMenuItem(R.id.nav_history);
        assertEquals(MainActivity.class.getName(), started());
        assertEquals(2, CallType.currentType);
        shadowOf(a).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), started());
        assertNull(next());
    }

    @Test
    public void backOnlineShowsRateDialog() {
        start();
        next();
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // With activity checking on, an intent that nothing resolves fails. The rate button then
        // shows a toast and leaves the dialog open.
        shadowOf(a.getApplication()).checkActivities(true);
        d.findViewById(R.id.rate_now).performClick();
        assertEquals("Unable to find market app", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        shadowOf(a.getApplication()).checkActivities(false);
        // With checking off, the market intent starts and the dialog closes.
        d.findViewById(R.id.rate_now).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + a.getPackageName(), started());
        assertFalse(d.isShowing());
        a.onBackPressed();
        d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.dialog_close).performClick();
        assertFalse(d.isShowing());
        // Closing the dialog keeps the activity running. Only "rate later" finishes it.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_later).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backOfflineExitsOnSecondPressWithinTwoSeconds() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, CallType.isOnline is false, so no banner is added and back
        // presses use the toast path instead of the rate dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.adView)).getChildCount());
        a.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // After 2100 ms the first press has expired, so the next press only shows the toast again,
        // which makes 2 toasts.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        // A press 1500 ms after the previous one is within the window, so the activity finishes.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /**
     * Builds contacts that carry only a name, which is all the adapter tests read.
     */
    private static List<Contact> contacts(String... names) {
        List<Contact> out = new ArrayList<>();
        for (String n : names) {
            Contact c = new Contact();
            c.setName(n);
            out.add(c);
        }
        return out;
    }

    private static String names(ContactListAdapter adapter) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            s.append(adapter.getContact(i).getName());
        }
        return s.toString();
    }

    @Test
    public void replaceAllReachesTheNewListsContentsAndOrder() {
        ContactListAdapter adapter = new ContactListAdapter(contacts("a", "b", "c", "d"), RuntimeEnvironment.getApplication());
        // After replaceAll the adapter holds exactly the new list in its order. "a" and "c" are
        // dropped, and "d" and "b" are moved, giving "deb".
        adapter.replaceAll(contacts("d", "e", "b"));
        assertEquals("deb", names(adapter));
    }

    @Test
    public void photoLoadFinishingAfterRebindLeavesTheRowAlone() {
        List<Runnable> loads = new ArrayList<>();
        // Photo loads are queued instead of run, so a load can finish after the row has been
        // rebound.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        List<Contact> list = contacts("Carl", "Dan");
        list.get(0).setPhotoUri(ContactsContract.Contacts.CONTENT_URI + "/1/photo");
        ContactListAdapter adapter = new ContactListAdapter(list, RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // Carl's load runs only after the row was rebound to Dan, and it must leave Dan's
        // GradientDrawable in place.
        loads.forEach(Runnable::run);
        idle();
        ImageView thumbnail = row.itemView.findViewById(R.id.contact_thumbnail);
        assertTrue(thumbnail.getDrawable() instanceof GradientDrawable);
    }
}
