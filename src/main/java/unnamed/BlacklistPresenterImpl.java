/*
 * Shows either the blacklist rows or the block history rows through a cursor it owns, and binds
 * each row to a first-letter badge, a name and a number. Tapping a row opens a remove dialog. The
 * dialog deletes the row through the model and then re-queries. A broadcast receiver registered on
 * the application context triggers the same re-query after ReceiverofBlockcalls, or the add
 * dialog, sends its class-name action. The cursor and the receiver live until handleDestroy is
 * called with a finishing host.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.apps.call.blacklist.callblocker.R;
import com.tools.apps.call.blacklist.callblocker.block.ReceiverofBlockcalls;

import java.lang.ref.WeakReference;

/**
 * Serves the blacklist (or block history) rows to the list, offers to remove a tapped row, and
 * refreshes the list whenever ReceiverofBlockcalls has recorded a blocked call.
 */
public class BlacklistPresenterImpl implements BlacklistContract.BlacklistPresenter, BlacklistContract.BlacklistContextProvider {

	/**
	 * The reference is weak, so a destroyed view can be collected. Callers of get() assume the
	 * view is still attached.
	 */
	private WeakReference<BlacklistContract.BlacklistView> viewRef;
	private BlacklistModelImpl model;
	private Cursor cursor;
	private Context appContext;
	/**
	 * This flag ensures the receiver is registered only once, however many times attachView runs.
	 */
	private boolean receiverRegistered;
	private final TypedArray circleColors;

	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	/**
	 * attachView must run first, because it sets appContext, which the next line uses.
	 */
	public BlacklistPresenterImpl(BlacklistContract.BlacklistView view) {
		attachView(view);
		circleColors = appContext.getResources().obtainTypedArray(R.array.circle_background);
	}

	public void setModel(BlacklistModelImpl model) {
		this.model = model;
	}

	@Override
	public Context getActivityContext() {
		return viewRef.get().getActivityContext();
	}

	@Override
	public Cursor getCursor() {
		// The cursor is queried lazily, and again after handleDestroy or anything else has closed
		// it.
		if (cursor == null || cursor.isClosed()) {
			cursor = model.queryAll();
			model.setCursorClosed(false);
		}
		return cursor;
	}

	/**
	 * A new cursor for the view; the list's adapter closes the old one when it takes the new.
	 */
	private void refresh() {
		// The cursor is replaced even when the view is gone, so a later getCursor hands out
		// current rows.
		cursor = model.queryAll();
		BlacklistContract.BlacklistView view = viewRef.get();
		if (view != null) {
			view.refreshList();
		}
	}

	@Override
	public View newItemView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.fragment_contact_item, parent, false);
	}

	@Override
	public void bindItemView(View view, Context context, Cursor cursor) {
		String name = cursor.getString(cursor.getColumnIndexOrThrow("ContactName"));
		String number = cursor.getString(cursor.getColumnIndexOrThrow("ContactNumber"));

		TextView firstLetterView = (TextView) view.findViewById(R.id.tv_first_letter);
		// An empty name gets no letter and the first color. Otherwise the color is the first
		// character's code modulo the number of colors. For example, 'A' (65) with 6 colors picks
		// index 5.
		if (name.length() > 0) {
			firstLetterView.setText(String.valueOf(name.charAt(0)));
			firstLetterView.setBackgroundDrawable(circleColors.getDrawable(name.charAt(0) % circleColors.length()));
		} else {
			firstLetterView.setText("");
			firstLetterView.setBackgroundDrawable(circleColors.getDrawable(0));
		}
		((TextView) view.findViewById(R.id.et_name)).setText(name);
		((TextView) view.findViewById(R.id.tv_time)).setText(number);
		((ImageView) view.findViewById(R.id.iv_block)).setImageResource(R.drawable.ic_block);
		// The row's id, for onItemClick.
		view.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
	}

	@Override
	public void onItemClick(View view) {
		// The tag is the Long _id that bindItemView stored on this row view.
		final long id = (Long) view.getTag();
		String name = ((TextView) view.findViewById(R.id.et_name)).getText().toString();
		AlertDialog dialog = new AlertDialog.Builder(getActivityContext())
				.setTitle(name)
				.setMessage(R.string.dialog_remove_entry)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						model.deleteEntry(id);
						refresh();
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.create();
		viewRef.get().showDialog(dialog);
	}

	@Override
	public void handleDestroy(boolean isFinishing) {
		// On a configuration change nothing is released, so the receiver and the cursor stay for
		// the recreated view.
		if (isFinishing) {
			if (receiverRegistered) {
				appContext.unregisterReceiver(updateReceiver);
				receiverRegistered = false;
			}
			if (cursor != null) {
				cursor.close();
			}
			model.setCursorClosed(true);
		}
	}

	@Override
	public void attachView(BlacklistContract.BlacklistView view) {
		viewRef = new WeakReference<>(view);
		// Later attaches only swap the view reference. The receiver stays on the first view's
		// application context.
		if (!receiverRegistered) {
			appContext = view.getAppContext();
			appContext.registerReceiver(updateReceiver, new IntentFilter(ReceiverofBlockcalls.class.getName()));
			receiverRegistered = true;
		}
	}
}
