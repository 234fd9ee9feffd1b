package unnamed;

import android.database.Cursor;

/**
 * The ContactList table as the blacklist screen reads it.
 */
public class BlacklistModelImpl implements BlacklistContract.BlacklistModel {

	private final BlacklistRepository repository;
	private boolean cursorClosed = true;

	public BlacklistModelImpl(BlacklistContract.BlacklistContextProvider provider) {
		// Reads the provider's activity at construction, so its view must be attached by then.
		repository = new BlacklistRepository(provider.getActivityContext().getApplicationContext());
	}

	@Override
	public int countMatches(String selection) {
		// The selection goes in as raw SQL with no arguments; the cursor is closed even if
		// counting throws.
		Cursor cursor = repository.query("ContactList", new String[]{"_id"}, selection, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * "History" rows while the block history is shown (CallType.currentType 2), else "Blacklist"
	 * rows; the newest first.
	 */
	@Override
	public Cursor queryAll() {
		String type = CallType.currentType == 2 ? "History" : "Blacklist";
		// The caller owns the returned cursor and must close it.
		return repository.query("ContactList", null, "Type = ?", new String[]{type}, null, null, "_id DESC");
	}

	@Override
	public void setCursorClosed(boolean isCursorClosed) {
		cursorClosed = isCursorClosed;
	}

	public int deleteEntry(long id) {
		// Returns the number of rows removed, 0 when the id is gone.
		return repository.deleteWhere("_id = ?", new String[]{String.valueOf(id)});
	}
}
