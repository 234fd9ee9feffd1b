// Stands in for the device's contacts provider (ContactsContract.AUTHORITY) and call-log
// provider (CallLog.AUTHORITY), which Robolectric does not have. Each instance keeps its own
// in-memory SQLite database; tables and views use the ContactsContract / CallLog column names.
package com.tools.apps.call.blacklist.callblocker.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class HostContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, PHOTO = 2, PHONES = 3, LOOKUP = 4, CALLS = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/photo", PHOTO);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
    }

    private SQLiteOpenHelper helper;

    /** Registers the stand-in for both authorities, empty, as the start and the tests need it. */
    public static ContentResolver install() {
        Robolectric.setupContentProvider(HostContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(HostContactsProvider.class, CallLog.AUTHORITY);
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact with one phone number (or none, when number is null). */
    public static Uri addContact(ContentResolver cr, String name, String number, boolean starred) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        values.put(ContactsContract.Contacts.STARRED, starred ? 1 : 0);
        return cr.insert(ContactsContract.Contacts.CONTENT_URI, values);
    }

    /** A call of the given CallLog.Calls type. */
    public static void addCall(ContentResolver cr, String number, int type, int duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DURATION, duration);
        cr.insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts_t (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " display_name TEXT, starred INTEGER NOT NULL DEFAULT 0,"
                        + " in_visible_group INTEGER NOT NULL DEFAULT 1,"
                        + " has_phone_number INTEGER NOT NULL DEFAULT 0, data15 BLOB)");
                db.execSQL("CREATE TABLE data_t (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " contact_id INTEGER, data1 TEXT)");
                db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " number TEXT, type INTEGER, duration INTEGER, date INTEGER)");
                db.execSQL("CREATE VIEW contacts AS SELECT _id, display_name, CAST(_id AS TEXT) AS lookup,"
                        + " starred, in_visible_group, has_phone_number, CASE WHEN data15 IS NULL THEN NULL"
                        + " ELSE '" + ContactsContract.Contacts.CONTENT_URI + "/' || _id || '/photo'"
                        + " END AS photo_thumb_uri FROM contacts_t");
                db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, contact_id, data1, display_name,"
                        + " lookup, starred, in_visible_group, has_phone_number, photo_thumb_uri"
                        + " FROM data_t d JOIN contacts c ON c._id = d.contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int from, int to) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                return db.query("contacts", projection, selection, args, null, null, sort);
            case PHONES:
                return db.query("phones", projection, selection, args, null, null, sort);
            case CALLS:
                return db.query("calls", projection, selection, args, null, null, sort);
            case PHOTO:
                // asked by ContactsContract.Contacts.openContactPhotoInputStream for {data15}
                return db.query("contacts_t", projection, "_id = ? AND data15 IS NOT NULL",
                        new String[] {uri.getPathSegments().get(1)}, null, null, null);
            case LOOKUP:
                // contacts with a phone number equal to the looked-up one per PhoneNumberUtils
                List<String> ids = new ArrayList<>();
                StringBuilder in = new StringBuilder();
                Cursor c = db.query("data_t", new String[] {"contact_id", "data1"}, null, null, null, null, null);
                while (c.moveToNext()) {
                    if (PhoneNumberUtils.compare(c.getString(1), uri.getLastPathSegment())) {
                        in.append(ids.isEmpty() ? "?" : ",?");
                        ids.add(c.getString(0));
                    }
                }
                c.close();
                return db.query("contacts", projection, "_id IN (" + in + ")",
                        ids.toArray(new String[0]), null, null, sort);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        switch (MATCHER.match(uri)) {
            case CONTACTS:
                String number = v.getAsString("data1");
                v.remove("data1");
                v.put("has_phone_number", number != null ? 1 : 0);
                long id = db.insertOrThrow("contacts_t", null, v);
                if (number != null) {
                    ContentValues phone = new ContentValues();
                    phone.put("contact_id", id);
                    phone.put("data1", number);
                    db.insertOrThrow("data_t", null, phone);
                }
                Uri result = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                byte[] photo = v.getAsByteArray("data15");
                if (photo != null) {
                    // Robolectric's openInputStream(photo_thumb_uri) serves this; no file descriptors
                    Shadows.shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
                            Uri.withAppendedPath(result, "photo"), () -> new ByteArrayInputStream(photo));
                }
                return result;
            case CALLS:
                return ContentUris.withAppendedId(uri, db.insertOrThrow("calls", null, v));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // The real contacts and call-log providers return a MIME type for their URIs; this stub
        // returns null for every URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // This stub's update changes nothing and returns 0, whereas the real providers apply the
        // values and return the number of rows changed.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Likewise, delete removes nothing and returns 0 here, whereas the real providers delete
        // the matching rows and report how many.
        return 0;
    }
}
