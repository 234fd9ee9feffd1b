/*
 * Lists the phone's contacts and lets the user block or unblock each one by tapping its row.
 * Without READ_CONTACTS it only inflates a placeholder layout. Otherwise it sets up the presenter
 * from a PresenterStore, loads the two sounds, and gives the RecyclerView an adapter over a
 * contacts cursor. The adapter hands binding and clicks to the presenter, which calls back for
 * sounds, toasts and onBlockStateChanged. onDestroyView closes the cursor and releases the
 * SoundPool.
 */
package unnamed;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tools.apps.call.blacklist.callblocker.R;

public class ContactsFragment2 extends Fragment implements BlockContactsContract.BlockContactsView {

	private int lockSoundId;
	private SoundPool soundPool;
	private RecyclerView recyclerView;
	private BlockContactsContract.ContactsPresenter presenter;
	private PresenterStore presenterStore;
	private int unlockSoundId;

	/**
	 * Returns one row per phone number, sorted by display name ignoring case, so a contact with
	 * two numbers appears twice. The columns are the ones the presenter's bindItemView reads.
	 */
	private Cursor queryContacts() {

		String projection[] = new String[]{
				ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER
		};

		return getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
	}

	@Override
	public Context getActivityContext() {
		return getActivity();
	}

	/**
	 * Same pattern as the blacklist screen: build and store the presenter and model on the first
	 * call, then reuse and reattach the presenter by its class name.
	 */
	void initPresenter() {
		if (presenterStore.isEmpty()) {
			BlockContactsPresenter presenter = new BlockContactsPresenter(this);
			BlockContactsModelImpl model = new BlockContactsModelImpl(presenter);
			presenter.setModel(model);
			this.presenter = presenter;
			presenterStore.add(presenter);
			presenterStore.add(model);
		} else {
			this.presenter = (BlockContactsContract.ContactsPresenter) presenterStore.get(BlockContactsPresenter.class.getName());
			this.presenter.attachView(this);
		}
	}

	@Override
	public void showToast(String s) {
		Toast.makeText(this.getActivityContext(), s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public Context getAppContext() {
		return getActivity().getApplicationContext();
	}

	void loadSounds() {
		// Allows up to 5 sounds at once on the DTMF stream. load returns IDs at once, while the
		// decoding happens asynchronously.
		soundPool = new SoundPool(5, AudioManager.STREAM_DTMF, 0);
		lockSoundId = soundPool.load(getActivity(), R.raw.lock, 1);
		unlockSoundId = soundPool.load(getActivity(), R.raw.unlock, 1);
	}

	@Override
	public void playLockSound() {
		// Full left and right volume, priority 0, no loop, normal rate.
		soundPool.play(lockSoundId, 1, 1, 0, 0, 1);
	}

	@Override
	public void playUnlockSound() {
		soundPool.play(unlockSoundId, 1, 1, 0, 0, 1);
	}

	@Override
	public void onBlockStateChanged() {
		// Rebinds every row, so each row's block icon is read again from the model.
		recyclerView.getAdapter().notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle inState) {
		View view;
		// Without the permission, presenter, sounds and recyclerView are never set, so those
		// fields stay null.
		if (ContextCompat.checkSelfPermission(getActivityContext(),
				Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			view = inflater.inflate(R.layout.fragment_contact_no_permission, container, false);
		} else {
			presenterStore = new PresenterStore(getFragmentManager(), ContactsFragment2.class.getName());
			initPresenter();
			loadSounds();

			view = inflater.inflate(R.layout.fragment_blockcontacts, container, false);
			recyclerView = (RecyclerView) view.findViewById(R.id.lv_contact);
			ContactsAdapter contactsAdapter = new ContactsAdapter(getActivity(), queryContacts());
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setAdapter(contactsAdapter);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the cursor and sounds that onCreateView opened; both stay null without
		// READ_CONTACTS.
		if (recyclerView != null) {
			((ContactsAdapter) recyclerView.getAdapter()).cursor.close();
		}
		if (soundPool != null) {
			soundPool.release();
		}
	}

	/**
	 * The cursor is held for the adapter's lifetime, closed when the view goes, and never
	 * requeried, so later edits to contacts do not appear.
	 */
	public class ContactsAdapter extends RecyclerView.Adapter {

		Context context;
		Cursor cursor;

		public ContactsAdapter(Context context, Cursor cursor) {
			this.context = context;
			this.cursor = cursor;

		}

		public ContactRowHolder createRowHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.fragment_contact_item, parent, false);
			return new ContactRowHolder(view);
		}

		public void bindHolder(ContactRowHolder holder, int position) {

			// The presenter receives the inner RelativeLayout and looks up the name and number
			// views inside it. A new click listener is set on every bind.
			presenter.bindItemView(holder.rowLayout, context, cursor, position);
			holder.rowLayout.setOnClickListener(new ContactClickListener());
		}

		@Override
		public int getItemCount() {
			// The row count comes from the cursor.
			return cursor.getCount();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((ContactRowHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createRowHolder(parent, viewType);
		}

		public class ContactRowHolder extends RecyclerView.ViewHolder {

			public RelativeLayout rowLayout;

			public ContactRowHolder(View itemView) {
				super(itemView);
				rowLayout = (RelativeLayout) itemView.findViewById(R.id.rel_data);
			}
		}
	}

	class ContactClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			presenter.onItemClick(view);
		}
	}
}
