/*
 * Feeds a RecyclerView of contacts. Each row shows the name, an upper-cased first letter, and
 * either a photo loaded on a background task or a randomly coloured circle. replaceAll changes the
 * list in place in three passes: remove, insert, then move. Each change fires its own notify call,
 * so the RecyclerView can animate it. The filter runs a case-insensitive name match over the list.
 * It also supplies section titles from the first letter of each name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.tools.apps.call.blacklist.callblocker.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

    /**
     * Set by the filter. getItemCount and onBindViewHolder read contacts.
     */
    private List<Contact> filteredContacts;
    private List<Contact> contacts;
    private Context context;

    public ContactListAdapter(List<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    private void applyTextStyle(ContactViewHolder holder) {
        holder.letterView.setTextColor(Color.parseColor("#ffffff"));
        holder.letterView.setTextSize(26f);
    }

    /**
     * Walks backwards so a removal does not shift the indices still to be visited. For example,
     * with [A, B, C] and new [A, C], C at index 2 is kept and B at index 1 is removed.
     */
    private void removeMissing(List<Contact> newItems) {
        // current items that are not in the new list are removed
        for (int x = contacts.size() - 1; x >= 0; x--) {
            final Contact contact = contacts.get(x);
            if (!newItems.contains(contact)) {
                removeAt(x);
            }
        }
    }

    /**
     * Runs after removeMissing, so every earlier new item is already present. The index x is
     * therefore never past the end. For example, with [A, C] and new [A, B, C], B is inserted at
     * 1.
     */
    private void addMissing(List<Contact> newItems) {
        for (int x = 0, count = newItems.size(); x < count; x++) {
            final Contact newItem = newItems.get(x);
            // items of the new list that are not in the current list are added
            if (!contacts.contains(newItem)) {
                insertItem(x, newItem);
            }
        }
    }

    /**
     * Runs once both lists hold the same items. It fills target positions from last to first. For
     * example, with [B, A] and new [A, B], B moves from 0 to 1, and then A is already at 0.
     */
    private void reorder(List<Contact> newItems) {
        for (int toPosition = newItems.size() - 1; toPosition >= 0; toPosition--) {
            final Contact newItem = newItems.get(toPosition);
            final int fromPosition = contacts.indexOf(newItem);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Filter runs this method on a worker thread. An empty constraint keeps the whole
                // list.
                String charString = constraint.toString();

                if (charString.isEmpty()) {
                    filteredContacts = contacts;
                } else {
                    List<Contact> filterd = new ArrayList<>();

                    for (Contact contact : contacts) {

                        // Matches a substring while ignoring case. For example, "an" matches
                        // "Anna".
                        if (contact.getName().toLowerCase().contains(charString.toLowerCase()) || contact.getName().contains(constraint)) {
                            filterd.add(contact);
                        }
                    }

                    filteredContacts = filterd;
                }

                FilterResults filtered = new FilterResults();
                filtered.values = filteredContacts;

                return filtered;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                filteredContacts = (ArrayList<Contact>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public Contact removeAt(int position) {
        final Contact model = contacts.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    @Override
    public String getSectionTitle(int position) {

        // Throws if the name is empty, because charAt(0) has no character to return.
        String nextSection = String.valueOf(contacts.get(position).getName().charAt(0)).toUpperCase();

        return nextSection;
    }

    public void moveItem(int fromPosition, int toPosition) {
        // The item is removed first, so toPosition is an index in the list after removal, matching
        // notifyItemMoved.
        final Contact model = contacts.remove(fromPosition);
        contacts.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void insertItem(int position, Contact model) {
        contacts.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The order matters: addMissing needs the removals done first, and reorder assumes both lists
     * hold the same items.
     */
    public void replaceAll(List<Contact> contacts) {
        removeMissing(contacts);
        addMissing(contacts);
        reorder(contacts);
    }

    public Contact getContact(int position) {
        return contacts.get(position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * Each bind starts a photo load; the holder's thumbnail is tagged with the photo it now shows,
     * so a load finishing after the holder was rebound is dropped.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

        final ContactViewHolder viewHolder = (ContactViewHolder) holder;

        viewHolder.nameView.setText(contacts.get(i).getName());
        // As in getSectionTitle, an empty name makes charAt(0) throw.
        viewHolder.letterView.setText(String.valueOf(contacts.get(i).getName().charAt(0)).toUpperCase());

        if (contacts.get(i).getPhotoUri() != null) {
            viewHolder.letterView.setVisibility(View.INVISIBLE);

            class DownloadBitmap extends AsyncTask<Uri, Void, Bitmap> {
                private Bitmap loadBitmap(Uri... photoURIs) {
                    Bitmap photoBitmap = null;
                    try {
                        // On a failed load the error is logged and null is returned. showBitmap
                        // then sets a null image.
                        photoBitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoURIs[0]);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return photoBitmap;
                }

                private void showBitmap(Bitmap photoBitmap) {
                    viewHolder.thumbnailView.setImageBitmap(photoBitmap);
                }

                private Uri photoUri;

                @Override
                protected Bitmap doInBackground(Uri... params) {
                    // Records the URI this task loaded, so onPostExecute can compare it with the
                    // holder's current tag.
                    photoUri = params[0];
                    return loadBitmap(params);
                }

                @Override
                protected void onPostExecute(Bitmap photoBitmap) {
                    if (photoUri.equals(viewHolder.thumbnailView.getTag())) {
                        showBitmap(photoBitmap);
                    }
                }
            }
            // The tag must be set before the task starts, so the URI check has something to
            // compare against.
            viewHolder.thumbnailView.setTag(contacts.get(i).getPhotoUri());
            new DownloadBitmap().execute(contacts.get(i).getPhotoUri());
            // This sets the image straight away on the main thread. The background result replaces
            // it later if the tag still matches.
            viewHolder.thumbnailView.setImageURI(contacts.get(i).getPhotoUri());

        } else {
            viewHolder.letterView.setVisibility(View.VISIBLE);
            // Clearing the tag means no pending load matches this holder any more, because
            // equals(null) is false.
            viewHolder.thumbnailView.setTag(null);

            // A new random colour is picked on every bind, so a row's circle colour changes when
            // the row is rebound.
            Random rnd = new Random();
            viewHolder.thumbnailView.setImageResource(R.drawable.circle_icon);
            final GradientDrawable drawableCircle = (GradientDrawable) viewHolder.thumbnailView.getDrawable();
            drawableCircle.setColor(Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)));
        }
        applyTextStyle(viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_details, viewGroup, false);

        return new ContactViewHolder(view);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;
        TextView nameView;
        CircleImageView thumbnailView;

        public ContactViewHolder(View view) {
            super(view);
            letterView = (TextView) view.findViewById(R.id.contact_first_letter);
            nameView = (TextView) view.findViewById(R.id.contact_name);
            thumbnailView = (CircleImageView) view.findViewById(R.id.contact_thumbnail);
        }
    }
}
