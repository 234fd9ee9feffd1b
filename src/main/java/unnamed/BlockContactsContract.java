/*
 * Declares the roles for the screen that blocks phone contacts. The view plays lock and unlock
 * sounds, shows toasts and rebinds its list; the presenter binds rows and toggles blocking on
 * click; and the model adds, deletes and checks entries by number.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

public interface BlockContactsContract {
	interface BlockContactsView {
		Context getActivityContext();

		void showToast(String s);

		Context getAppContext();

		void playLockSound();

		void playUnlockSound();

		void onBlockStateChanged();
	}

	interface BlockContextProvider {
		Context getContext();
	}

	interface ContactsPresenter {
		void onItemClick(View view);

		void bindItemView(View view, Context context, Cursor cursor, int position);

		void attachView(BlockContactsView view);
	}

	interface BlockContactsModel {
		int deleteByNumber(String number);

		long addEntry(BlockedContact bc);

		boolean isBlocked(String number);
	}
}
