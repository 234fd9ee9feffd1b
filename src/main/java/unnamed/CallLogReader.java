/*
 * Reads the device's contacts and call log through the content resolver and turns each cursor row
 * into a Contact or CallRecord. Every loader queries, walks the cursor from its first row, adds
 * each converted row to a TreeSet and returns the set as a list. Results are therefore sorted and
 * deduplicated by the item's compareTo: contacts by name and call records by number, both ignoring
 * case. The call-type filters rely on toCallRecord storing the row's type in the static callType
 * just before they test it, which ties each test to the row just read.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.tools.apps.call.blacklist.callblocker.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CallLogReader {


    /**
     * Selects contacts in a visible group that have a phone number, ordered by lowercased display
     * name; it uses the application context, so callers pass none.
     */
    public static Cursor queryContacts ()
    {
        ContentResolver cr = AppContext.getAppContext().getContentResolver();
        String[] projection = new String[] {
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
        };

        // HAS_PHONE_NUMBER is used bare, so the query keeps rows where that column is non-zero.
        String select =
                ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'" + " AND " +
                        ContactsContract.Contacts.HAS_PHONE_NUMBER;

        // Returns the open cursor, and the caller must close it.
        return cr.query(ContactsContract.Contacts.CONTENT_URI,projection,select,null,
                "LOWER (" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC");
    }

    /**
     * A null id or name becomes a placeholder in Contact's setters, and a null photo string leaves
     * the contact with no photo.
     */
    private static Contact toContact(Cursor cursor)
    {
        Integer colId = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        Integer colName = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        Integer colPhoto = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);

        Contact contact = new Contact();
        contact.setId(cursor.getString(colId));
        contact.setName(cursor.getString(colName));
        contact.setPhotoUri(cursor.getString(colPhoto));

        return contact;
    }


    public static List <Contact> loadContacts ()
    {
        // The TreeSet re-sorts by name ignoring case and keeps only the first of equal names; for
        // example, if "Ann" is read before "ann", only "Ann" is kept.
        Set<Contact> set = new TreeSet<Contact>();

        Cursor cursor = queryContacts();
        if(cursor != null && cursor.moveToFirst()) {
            do {
                set.add(toContact(cursor));
            } while (cursor.moveToNext());
        }

        // The query returns null when the provider is unavailable; the list then stays empty.
        if (cursor != null) {
            cursor.close();
        }
        List<Contact> contacts = new ArrayList<Contact>(set);
        return contacts;
    }


    //////// CALL HISTORY /////////


    private static CallRecord toCallRecord(Cursor cursor)
    {

        Integer colNumber = cursor.getColumnIndex(CallLog.Calls.NUMBER);
        Integer colType = cursor.getColumnIndex(CallLog.Calls.TYPE);
        Integer colDuration = cursor.getColumnIndex(CallLog.Calls.DURATION);


        CallRecord callRecord = new CallRecord();
        callRecord.setNumber(cursor.getString(colNumber));
        callRecord.setType(cursor.getString(colType));
        callRecord.setDuration(cursor.getString(colDuration));


        // Stores the row's numeric type for the filter that called this; a null or non-numeric
        // type makes parseInt throw NumberFormatException, which ends the load.
        callType = Integer.parseInt(cursor.getString(colType));

        return callRecord;
    }
    /**
     * Shared by all loaders, and only meaningful right after toCallRecord returns.
     */
    private static int callType;

    /**
     * The permission lint check is suppressed, so callers must already hold call-log read
     * permission or the query fails at runtime.
     */
    @SuppressLint("MissingPermission")
    public static Cursor queryCallLog()
    {
        ContentResolver cr = AppContext.getAppContext().getContentResolver();
        String[] projection = new String[] {
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DURATION
        };
        // No selection and no sort order are given, so every row comes back in the provider's
        // default order before the TreeSet re-sorts it.
        return cr.query(CallLog.Calls.CONTENT_URI, projection,null,null,null);
    }


    public static List <CallRecord> loadCallLog ( )
    {
        // Keeps one record per number; if 555 appears as an incoming call and then as a missed
        // call, only the first row read is kept, with its type and duration.
        Set<CallRecord> set = new TreeSet<CallRecord>();
        Cursor cursor = queryCallLog();
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                set.add(toCallRecord(cursor));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        List<CallRecord> callRecords = new ArrayList<CallRecord>(set);
        return callRecords;
    }


    /**
     * Walks the log like loadCallLog, but keeps a row only when its type is missed, so the set
     * holds one missed call per number.
     */
    public static List <CallRecord> getMissedCalls ()
    {
        Set<CallRecord> set = new TreeSet<CallRecord>();
        Cursor cursor = queryCallLog();
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                // reading the row updates callType to this row's type
                CallRecord record = toCallRecord(cursor);
                if (callType == CallLog.Calls.MISSED_TYPE)
                    set.add(record);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        List<CallRecord> callRecords = new ArrayList<CallRecord>(set);
        return callRecords;
    }

    /**
     * Keeps only incoming rows, one per number, sorted by number.
     */
    public static List <CallRecord> getIncomingCalls ()
    {
        Set<CallRecord> set = new TreeSet<CallRecord>();
        Cursor cursor = queryCallLog();
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                // reading the row updates callType to this row's type
                CallRecord record = toCallRecord(cursor);
                if (callType == CallLog.Calls.INCOMING_TYPE)
                    set.add(record);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        List<CallRecord> callRecords = new ArrayList<CallRecord>(set);
        return callRecords;
    }

    /**
     * Keeps only outgoing rows, one per number, sorted by number.
     */
    public static List <CallRecord> getOutgoingCalls ()
    {
        Set<CallRecord> set = new TreeSet<CallRecord>();
        Cursor cursor = queryCallLog();
        if(cursor != null && cursor.moveToFirst())
        {
            do
            {
                // reading the row updates callType to this row's type
                CallRecord record = toCallRecord(cursor);
                if (callType == CallLog.Calls.OUTGOING_TYPE)
                    set.add(record);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        List<CallRecord> callRecords = new ArrayList<CallRecord>(set);
        return callRecords;
    }
}
