package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.tools.apps.call.blacklist.callblocker.R;
import com.tools.apps.call.blacklist.callblocker.block.ReceiverofBlockcalls;

import java.lang.ref.WeakReference;

/**
 * Presenter of the blacklist screen's host: the add menu and the add-by-number dialog.
 */
public class MainPresenter implements MainContract.Presenter, BlacklistContract.BlacklistContextProvider {

	/**
	 * Static, so the dialog's listeners reach the current view; weak, so a destroyed activity is
	 * not kept.
	 */
	public static WeakReference<MainContract.MainView> viewRef;
	private BlacklistModel model;

	public MainPresenter(MainContract.MainView view) {
		attachView(view);
	}

	public void setModel(BlacklistModel model) {
		this.model = model;
	}

	@Override
	public Context getActivityContext() {
		// Needs the view alive; once it is collected the reference gives null.
		return viewRef.get().getContext();
	}

	@Override
	public void attachView(MainContract.MainView view) {
		// Replacing the static reference lets listeners of dialogs built earlier reach the new
		// view.
		viewRef = new WeakReference<>(view);
	}

	@Override
	public void detachView(boolean isChangingConfigurations) {
		// The model is kept only for the recreated activity.
		if (!isChangingConfigurations) {
			model = null;
		}
	}

	@Override
	public void onFabMenuClick(View view) {
		((FloatingActionMenu) view).toggle(true);
	}

	public static class CancelClickListener implements View.OnClickListener {
		private final Dialog dialog;

		public CancelClickListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}

	/**
	 * Adds the dialog's name and number as a "Blacklist" entry and tells the open list to refresh.
	 */
	public static class ConfirmClickListener implements View.OnClickListener {
		private final View dialogView;
		private final Dialog dialog;

		public ConfirmClickListener(View dialogView, Dialog dialog) {
			this.dialogView = dialogView;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			String name = ((TextView) dialogView.findViewById(R.id.et_name)).getText().toString();
			String number = ((TextView) dialogView.findViewById(R.id.et_number)).getText().toString();
			Context context = viewRef.get().getAppContext();
			// Time 0 and type "Blacklist" mark a manual entry, not a recorded call.
			new BlacklistRepository(context).insertEntry(new BlockedContact(name, number, 0, "Blacklist"));
			// The action matches the filter BlacklistPresenterImpl registers, which then
			// re-queries its list.
			context.sendBroadcast(new Intent(ReceiverofBlockcalls.class.getName()));
			dialog.dismiss();
		}
	}
}
