/*
 * Binds contact rows and toggles a contact's blocked state when a row is clicked. Each row shows a
 * coloured first-letter badge, the name, the number, and a block or check icon taken from
 * model.isBlocked. A click reads the name and number back from the row's views, adds or deletes
 * the entry through the model, plays a sound, shows a toast, and asks the view to rebind. setModel
 * must be called before any bind or click, because both use the model.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.apps.call.blacklist.callblocker.R;

import java.lang.ref.WeakReference;

public class BlockContactsPresenter implements BlockContactsContract.ContactsPresenter, BlockContactsContract.BlockContextProvider {

	private BlockContactsContract.BlockContactsModel model;
	/**
	 * The view is held weakly, and attachView replaces it when the fragment is rebuilt.
	 */
	private WeakReference<BlockContactsContract.BlockContactsView> viewRef;
	private Typeface font;
	private TypedArray circleColors;

	public BlockContactsPresenter(BlockContactsContract.BlockContactsView view) {
		viewRef = new WeakReference<>(view);
		// The font and the colour array are loaded once here and reused on every bind.
		font = Typeface.createFromAsset(viewRef.get().getActivityContext().getAssets(), "fonts/Roboto-Regular.ttf");
		circleColors = view.getAppContext().getResources().obtainTypedArray(R.array.circle_background);
	}

	@Override
	public Context getContext() {
		return viewRef.get().getAppContext();
	}

	@Override
	public void onItemClick(View view) {
		// The number is read back from tv_time, because bindItemView writes the phone number into
		// that view.
		TextView etName = (TextView) view.findViewById(R.id.et_name);
		TextView tvNumber = (TextView) view.findViewById(R.id.tv_time);

		if (model.isBlocked(tvNumber.getText().toString())) {
			model.deleteByNumber(tvNumber.getText().toString());
			viewRef.get().playUnlockSound();
			viewRef.get().showToast(etName.getText().toString() + " " + viewRef.get().getAppContext().getString(R.string.toast_remove_from_blacklist));
		} else {
			// A contact blocked from this screen is stored with time 0 and type "Blacklist".
			BlockedContact contact = new BlockedContact(etName.getText().toString(), tvNumber.getText().toString(), 0, "Blacklist");
			model.addEntry(contact);
			viewRef.get().playLockSound();
			viewRef.get().showToast(etName.getText().toString() + " " + viewRef.get().getAppContext().getString(R.string.toast_add_to_blacklist));
		}

		// Lets the view rebind its rows, so the row's icon reflects the new state.
		viewRef.get().onBlockStateChanged();
	}

	@Override
	public void bindItemView(View view, Context context, Cursor cursor, int position) {
		// The cursor is moved to the requested position on every bind, because RecyclerView binds
		// rows in any order.
		cursor.moveToPosition(position);
		final String name = cursor.getString(cursor
				.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		final String number = cursor.getString(cursor
				.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));

		TextView firstLetterView = (TextView) view.findViewById(R.id.tv_first_letter);

		if (name != null && name.length() > 0) {
			// Set and style the First Letter
			firstLetterView.setText(String.valueOf(name.charAt(0)));
			// The colour is picked by the first character's code modulo the array length. For
			// example, with 5 colours, "Bob" ('B' = 66) gets index 1.
			firstLetterView.setBackgroundDrawable(circleColors.getDrawable((name.charAt(0) % circleColors.length())));

		} else {
			// A null or empty name always gets the first colour, and the letter text is not set.
			firstLetterView.setBackgroundDrawable(circleColors.getDrawable(0));
		}
		// Set the Contact Name
		TextView nameView = (TextView) view.findViewById(R.id.et_name);
		nameView.setText(name);

		TextView tvNumber = (TextView) view.findViewById(R.id.tv_time);
		tvNumber.setText(number);

		firstLetterView.setTypeface(font);
		nameView.setTypeface(font);
		tvNumber.setTypeface(font);

		ImageView ivBlock = (ImageView) view.findViewById(R.id.iv_block);

		if (model.isBlocked(number)) {
			ivBlock.setImageResource(R.drawable.ic_block);
		} else {
			ivBlock.setImageResource(R.drawable.ic_check);
		}
	}

	public void setModel(BlockContactsContract.BlockContactsModel model) {
		this.model = model;
	}

	@Override
	public void attachView(BlockContactsContract.BlockContactsView view) {
		viewRef = new WeakReference<>(view);
	}
}
