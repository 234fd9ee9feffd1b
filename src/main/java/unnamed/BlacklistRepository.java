/*
 * Reads and writes rows of the ContactList table through the shared BlacklistDbHelper. Each call
 * gets a readable or writable database from the helper, and loadAll maps every row into a
 * BlockedContact.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class BlacklistRepository {
    private Context context;
    private BlacklistDbHelper dbHelper;

    public BlacklistRepository(Context context) {
        this.context = context;
        // Uses the process-wide helper, so every repository shares one database connection.
        dbHelper = BlacklistDbHelper.getInstance(context);
    }


    private SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    public int deleteWhere(String selection, String[] selectionArgs) {
        // Returns the number of rows deleted. A null selection deletes every row.
        return getWritableDb().delete("ContactList", selection, selectionArgs);
    }

    public long insertEntry(BlockedContact contact) {
        // Returns the new row ID, or -1 if the insert fails.
        return getWritableDb().insert("ContactList", null, contact.toContentValues());
    }

    /**
     * Passes straight through to SQLiteDatabase.query. The caller owns the returned cursor and
     * must close it.
     */
    public Cursor query(String table, String[] columns,
                         String selection, String[] selectionArgs,
                         String groupBy, String having, String orderBy) {
        return getReadableDb().query(table, columns, selection, selectionArgs,
                groupBy, having, orderBy);
    }

    /**
     * Rows that fail to map are logged and skipped, not failing the whole load.
     */
    public ArrayList<BlockedContact> loadAll() {
        final SQLiteDatabase db = getReadableDb();

        final ArrayList<BlockedContact> contacts = new ArrayList<BlockedContact>();
        // Reads all columns with no filter and no ordering, so the order of the list is whatever
        // SQLite returns.
        final Cursor cursor = db.query("ContactList", null, null, null, null, null, null);

        while (cursor.moveToNext()) {
            try {
                // getColumnIndexOrThrow throws if a column is missing. The catch below then skips
                // that row.
                BlockedContact contact = new BlockedContact(cursor.getString(cursor
                        .getColumnIndexOrThrow("ContactName")), cursor
                        .getString(cursor.getColumnIndexOrThrow("ContactNumber")), cursor
                        .getLong(cursor.getColumnIndexOrThrow("Time")), cursor
                        .getString(cursor.getColumnIndexOrThrow("Type")));
                contacts.add(contact);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Closed only after the loop finishes. An exception thrown by the query itself is not
        // caught here.
        cursor.close();
        return contacts;
    }
}
