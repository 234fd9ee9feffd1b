/*
 * Opens the app's SQLite file and defines its single ContactList table. All callers share one
 * instance through getInstance.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BlacklistDbHelper extends SQLiteOpenHelper {

	private static BlacklistDbHelper instance = null;

	/**
	 * The helper is created lazily on the first call with the application context, so an Activity
	 * is not kept alive. Later calls ignore the context they pass.
	 */
	public static BlacklistDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BlacklistDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	public BlacklistDbHelper(Context context) {
		super(context, "CallBlocker.db", null, 1);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade is handled like an upgrade: the table is dropped and recreated, and every
		// stored entry is lost.
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS ContactList");
		onCreate(db);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The "_id" column is required by CursorAdapter, which BlacklistFragment's list uses with
		// cursors from this table.
		db.execSQL(
				"CREATE TABLE ContactList ( _id INTEGER PRIMARY KEY, Type TEXT NOT NULL, ContactName TEXT NOT NULL, ContactNumber TEXT NOT NULL, Time INTEGER )");
	}

}
