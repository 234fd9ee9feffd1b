/*
 * Feeds a RecyclerView of call records. Each row shows a call-type icon, the duration, the number,
 * and a contact photo. The photo is found by looking up the number in the contacts provider during
 * each bind, with a bundled icon used when nothing is found. The icon first comes from the
 * record's type string. A value of 2, 3 or 4 in CallType.currentType then overrides it. Section
 * titles come from the first letter of each record's name.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tools.apps.call.blacklist.callblocker.AppContext;
import com.tools.apps.call.blacklist.callblocker.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RecentCallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

    /**
     * Holds the fallback icon. It is decoded again each time a lookup finds no photo.
     */
    private Bitmap photo;
    private List<CallRecord> calls;
    private Context context;

    public RecentCallAdapter(List<CallRecord> calls, Context context) {
        this.calls = calls;
        this.context = context;
    }

    /**
     * Runs synchronously on the calling thread. It queries PhoneLookup by the encoded number,
     * takes the first contact ID, and decodes that contact's photo stream. If there is no match or
     * no photo, it returns the contact_icon bitmap.
     */
    public Bitmap loadContactPhoto(String number) {
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        long id = 0;

        ContentResolver contentResolver = AppContext.getAppContext().getContentResolver();
        // query may return null, in which case moveToFirst throws.
        Cursor cursor = contentResolver.query(uri, new String[]{ContactsContract.Contacts._ID},
                null, null, null);

        // Only the first matching contact is used.
        if (cursor.moveToFirst()) {
            int idIdx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            id = cursor.getLong(idIdx);

            final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
            if (contactUri != null) {

                InputStream photoDataStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, contactUri);

                if (photoDataStream != null) {
                    // The cursor is closed before decoding. The stream is closed in the finally
                    // block even if decoding fails.
                    cursor.close();
                    try {
                        return BitmapFactory.decodeStream(photoDataStream);
                    } finally {
                        try {
                            photoDataStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    photo = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.drawable.contact_icon);
                    cursor.close();
                }
            } else {
                photo = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.drawable.contact_icon);
            }
        } else {
            photo = BitmapFactory.decodeResource(AppContext.getAppContext().getResources(), R.drawable.contact_icon);
            cursor.close();
        }

        return (photo);
    }

    @Override
    public String getSectionTitle(int position) {

        String nextSection = String.valueOf(calls.get(position).getName().charAt(0)).toUpperCase();

        return nextSection;
    }

    @Override
    public int getItemCount() {
        return calls.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        final RecentCallViewHolder viewHolder = (RecentCallViewHolder) holder;

        // The contacts provider is queried on every bind.
        Bitmap image = loadContactPhoto(calls.get(i).getNumber());

        // The type is compared as a string: "3" shows missed, "2" outgoing and "1" incoming. Any
        // other value leaves the holder's previous icon.
        if (calls.get(i).getType().equals("3")) {
            viewHolder.callTypeView.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.missed_call));
        }
        if (calls.get(i).getType().equals("2")) {
            viewHolder.callTypeView.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.outgoing));
        }
        if (calls.get(i).getType().equals("1")) {
            viewHolder.callTypeView.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.incoming));
        }

        // A currentType of 2, 3 or 4 replaces the icon for every row. Here 2 shows outgoing, 3
        // incoming and 4 missed, which is not the mapping used for record types.
        if (CallType.currentType == 2) {
            viewHolder.callTypeView.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.outgoing));
        }
        if (CallType.currentType == 3) {
            viewHolder.callTypeView.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.incoming));
        }
        if (CallType.currentType == 4) {
            viewHolder.callTypeView.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.missed_call));
        }

        // The duration value is shown as it is, with " min" appended and no conversion.
        viewHolder.durationView.setText(calls.get(i).getDuration() + " min");
        viewHolder.numberView.setText(calls.get(i).getNumber());
        viewHolder.iconView.setImageBitmap(image);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_recent, viewGroup, false);

        return new RecentCallViewHolder(view);
    }

    public class RecentCallViewHolder extends RecyclerView.ViewHolder {
        ImageView callTypeView;
        TextView durationView;
        TextView numberView;
        TextView firstLetterView;
        CircleImageView iconView;

        public RecentCallViewHolder(View view) {
            super(view);
            callTypeView = (ImageView) view.findViewById(R.id.call_type);
            durationView = (TextView) view.findViewById(R.id.call_duration);
            numberView = (TextView) view.findViewById(R.id.call_number);
            firstLetterView = (TextView) view.findViewById(R.id.first_letter);
            iconView = (CircleImageView) view.findViewById(R.id.icon_image);
        }
    }
}
