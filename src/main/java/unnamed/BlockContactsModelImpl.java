/*
 * Adds, removes and looks up "Blacklist" entries in the ContactList table through a
 * BlacklistRepository built from the provider's context. History rows are never touched.
 */
package unnamed;

import android.database.Cursor;

/**
 * The "Blacklist" rows of the ContactList table as the contact picker toggles them.
 */
public class BlockContactsModelImpl implements BlockContactsContract.BlockContactsModel {

	private final BlacklistRepository repository;

	public BlockContactsModelImpl(BlockContactsContract.BlockContextProvider provider) {
		repository = new BlacklistRepository(provider.getContext());
	}

	@Override
	public int deleteByNumber(String number) {
		// Deletes every Blacklist row with this exact number, including duplicates, and returns
		// how many were removed.
		return repository.deleteWhere("Type = ? AND ContactNumber = ?", new String[]{"Blacklist", number});
	}

	@Override
	public long addEntry(BlockedContact bc) {
		return repository.insertEntry(bc);
	}

	@Override
	public boolean isBlocked(String number) {
		Cursor cursor = repository.query("ContactList", new String[]{"_id"}, "Type = ? AND ContactNumber = ?",
				new String[]{"Blacklist", number}, null, null, null);
		try {
			// True when at least one matching row exists. The cursor is closed even if counting
			// throws.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
