package unnamed;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

/**
 * Contract that ties the blacklist screen's host activity and its presenter together.
 */
public interface MainContract {
	interface MainView {
		Context getContext();

		/**
		 * Used where the context must outlive the activity, as for the repository and broadcasts.
		 */
		Context getAppContext();

		void showDialog(Dialog dialog);

		void showFragment(Fragment fragment);
	}

	interface Presenter {
		void attachView(MainView view);

		/**
		 * The flag says whether the host is only changing its configuration.
		 */
		void detachView(boolean isChangingConfigurations);

		void onFabMenuClick(View view);
	}
}
