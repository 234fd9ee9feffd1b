/*
 * Robolectric tests of Contact and CallRecord and of the blacklist repository. They cover parcel
 * round trips, natural ordering, and repository inserts before and after a schema upgrade.
 * roundTrip writes a Parcelable, rewinds, reads it back through its creator, and asserts that the
 * read consumed exactly the bytes written. Any field written but not read, or read but not
 * written, therefore fails the test.
 */
package unnamed;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ParcelAndRepositoryTest {

    @Before
    public void setUp() {
        // Drops the cached helper, so the repository test starts from an empty table rather than
        // one left by an earlier test.
        ReflectionHelpers.setStaticField(BlacklistDbHelper.class, "instance", null);
    }

    private static <T> T roundTrip(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T out = creator.createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return out;
    }

    private static CallRecord record(String number) {
        CallRecord r = new CallRecord();
        r.setNumber(number);
        return r;
    }

    @Test
    public void contactAndCallRecordSurviveParcel() {
        Contact c = new Contact();
        c.setId("7");
        c.setName("Ann");
        c.setPhotoUri("content://com.android.contacts/contacts/7/photo");
        Contact c2 = roundTrip(c, Contact.CREATOR);
        // equals must hold, and the id and photo URI are also compared on their own.
        assertEquals(c, c2);
        assertEquals("7 " + c.getPhotoUri(), c2.getId() + " " + c2.getPhotoUri());

        CallRecord r = record("5550100");
        r.setName("Bob");
        r.setType("2");
        r.setDuration("3 min");
        r.setContactId("42");
        r.label = "mobile";
        CallRecord r2 = roundTrip(r, CallRecord.CREATOR);
        assertEquals(Arrays.asList("Bob", "5550100", "2", "3 min", "42", "mobile"),
                Arrays.asList(r2.getName(), r2.getNumber(), r2.getType(), r2.getDuration(), r2.contactId, r2.label));
    }

    @Test
    public void contactsKeepOnePerNameIgnoringCaseAndCallRecordsSortByNumber() {
        // A TreeSet keeps one element per compareTo result. "bob" and "BOB" collapse into one,
        // leaving 2 contacts with "Alice" first, so names compare ignoring case.
        TreeSet<Contact> set = new TreeSet<>();
        for (String n : new String[]{"bob", "Alice", "BOB"}) {
            Contact c = new Contact();
            c.setName(n);
            set.add(c);
        }
        assertEquals("Alice", set.first().getName());
        assertEquals(2, set.size());

        List<CallRecord> calls = new ArrayList<>(Arrays.asList(record("555"), record("123"), record("444")));
        // Sorting puts "123", "444" and "555" in ascending order by number.
        Collections.sort(calls);
        assertEquals("123 444 555", calls.get(0).getNumber() + " " + calls.get(1).getNumber() + " " + calls.get(2).getNumber());
    }

    @Test
    public void repositoryRejectsMissingNameAndUpgradeWipesTable() {
        BlacklistRepository repo = new BlacklistRepository(RuntimeEnvironment.getApplication());
        // A null name is refused with -1, while a valid insert returns a positive row id.
        assertEquals(-1, repo.insertEntry(new BlockedContact(null, "5550100", 0, "Blacklist")));
        assertTrue(repo.insertEntry(new BlockedContact("Ann", "5550100", 0, "Blacklist")) > 0);
        assertEquals(1, repo.loadAll().size());

        BlacklistDbHelper helper = BlacklistDbHelper.getInstance(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Upgrading from 1 to 2 leaves the table empty, yet the next insert succeeds, so the table
        // exists again afterwards.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, repo.loadAll().size());
        assertTrue(repo.insertEntry(new BlockedContact("Ann", "5550100", 0, "Blacklist")) > 0);
    }
}
