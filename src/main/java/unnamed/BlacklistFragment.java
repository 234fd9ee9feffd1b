/*
 * Shows the stored blacklist in a ListView backed by a CursorAdapter. On view creation it gets a
 * presenter from a PresenterStore tied to the fragment manager: it builds a new presenter and
 * model the first time, and reuses and reattaches them after that. The adapter sends row creation,
 * binding and clicks to the presenter. The presenter calls refreshList to swap in a fresh cursor.
 */
package unnamed;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.tools.apps.call.blacklist.callblocker.R;

public class BlacklistFragment extends Fragment implements BlacklistContract.BlacklistView {

	private BlacklistCursorAdapter listAdapter;
	private BlacklistContract.BlacklistPresenter presenter;
	private PresenterStore presenterStore;
	/**
	 * Holds the string form of the cursor taken when the view was created. It is static, so it is
	 * shared by every instance.
	 */
	public static String snapshot;

	/**
	 * The model is constructed with the presenter, and setModel runs before the presenter is used,
	 * so the two reference each other. The first branch stores both; the second looks the
	 * presenter up by its class name and rebinds it to this fragment.
	 */
	private void initPresenter() {
		if (presenterStore.isEmpty()) {
			BlacklistPresenterImpl presenter = new BlacklistPresenterImpl(this);
			BlacklistModelImpl model = new BlacklistModelImpl(presenter);
			presenter.setModel(model);
			this.presenter = presenter;
			presenterStore.add(presenter);
			presenterStore.add(model);
			Log.i("mvp", "first time");
		} else {
			this.presenter = (BlacklistContract.BlacklistPresenter) presenterStore.get(BlacklistPresenterImpl.class.getName());
			this.presenter.attachView(this);
			Log.i("mvp", "second time");
		}
	}

	@Override
	public Context getActivityContext() {
		return getActivity();
	}

	@Override
	public void refreshList() {
		if (listAdapter != null) {
			// CursorAdapter.changeCursor closes the previous cursor. Before onCreateView has built
			// the adapter, the call is skipped.
			listAdapter.changeCursor(presenter.getCursor());
		}
	}

	@Override
	public void showDialog(Dialog dialog) {
		dialog.show();
	}

	@Override
	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The store is created again on every onCreateView, keyed by this class name, so a rebuilt
		// view finds the objects stored earlier.
		presenterStore = new PresenterStore(getFragmentManager(), this.getClass().getName());
		initPresenter();

		View view = inflater.inflate(R.layout.fragment_blacklist, container, false);

		ListView listView = (ListView) view.findViewById(R.id.lv_blacklist);
		// autoRequery is false, so the list changes only when refreshList swaps the cursor.
		listAdapter = new BlacklistCursorAdapter(getActivity(), presenter.getCursor(), false);
		listView.setAdapter(listAdapter);
		snapshot = String.valueOf(presenter.getCursor());
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes true regardless of whether the activity is finishing.
		presenter.handleDestroy(true);
	}

	public class BlacklistCursorAdapter extends CursorAdapter {

		/**
		 * Constructor
		 *
		 * @param context     Context
		 * @param cursor      Cursor
		 * @param autoRequery whether the cursor requeries on content changes
		 */
		public BlacklistCursorAdapter(Context context, Cursor cursor, boolean autoRequery) {
			super(context, cursor, autoRequery);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// A new click listener is attached on every bind, replacing the one from the row's
			// previous use.
			presenter.bindItemView(view, context, cursor);
			view.setOnClickListener(new ItemClickListener());
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return presenter.newItemView(context, cursor, parent);
		}

		class ItemClickListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				presenter.onItemClick(view);
			}
		}
	}
}
