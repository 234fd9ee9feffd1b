/*
 * Declares the roles for the blacklist screen. The fragment implements BlacklistView, a presenter
 * turns cursor rows into list items and handles clicks and teardown, and a model counts and
 * queries stored entries.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface BlacklistContract {
	interface BlacklistView {
		Context getActivityContext();

		void refreshList();

		void showDialog(Dialog dialog);

		Context getAppContext();
	}

	interface BlacklistContextProvider {
		Context getActivityContext();
	}

	interface BlacklistPresenter {
		Cursor getCursor();

		View newItemView(Context context, Cursor cursor, ViewGroup parent);

		void onItemClick(View view);

		void bindItemView(View view, Context context, Cursor cursor);

		void handleDestroy(boolean isFinishing);

		/**
		 * Lets a presenter kept in the PresenterStore point at the new fragment after the
		 * fragment's view is rebuilt.
		 */
		void attachView(BlacklistView view);
	}

	interface BlacklistModel {
		int countMatches(String selection);

		Cursor queryAll();

		void setCursorClosed(boolean isCursorClosed);
	}
}
