/*
 * Shows starred contacts in a grid of coloured tiles and calls a contact's number when its tile is
 * tapped. onCreate builds the list once by querying the starred contacts and then each one's phone
 * rows. onCreateView hands that same list, not a copy, to the grid's adapter, so a tile's position
 * also indexes the list used for dialling. Results for request code 1 only show a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.apps.call.blacklist.callblocker.R;

import java.util.ArrayList;
import java.util.Random;

public class FavouriteFragment extends Fragment {



    /**
     * Filled once in onCreate and shared with the adapter and the click handler.
     */
    private ArrayList<CallRecord> favourites=new ArrayList<CallRecord>();
    private void loadFavourites()
    {




        ContentResolver cr = getActivity().getContentResolver();
        // Queries starred contacts with every column, in the provider's default order.
        Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
                null,
                ContactsContract.Contacts.STARRED+"='1'",
                null,
                null);
        // Skips the loop when the cursor is null or empty; the later null check still closes an
        // empty cursor.
        if ((cur != null ? cur.getCount() : 0) > 0) {
            while (cur != null && cur.moveToNext()) {
                String id = cur.getString(
                        cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(
                        ContactsContract.Contacts.DISPLAY_NAME));

               CallRecord record= new CallRecord();
                record.setContactId(id);
                record.setName(name);

                // Only contacts flagged as having a number get a phone query; the others keep a
                // null number.
                if (cur.getInt(cur.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",
                            new String[]{id}, null);
                    // Each phone row overwrites the previous number, so a contact with several
                    // numbers keeps only the last one the cursor returns.
                    while (pCur.moveToNext()) {
                        String phoneNo = pCur.getString(pCur.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Logs each name and number at info level.
                        Log.i("ContentValues", "Name: " + name);
                        Log.i("ContentValues", "Phone Number: " + phoneNo);
                        record.setNumber(phoneNo);
                    }
                    pCur.close();
                }

                favourites.add(record);
            }
        }
        if(cur!=null){
            cur.close();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        if (reqCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), "Added_Succesfully", Toast.LENGTH_SHORT).show();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "Contacts Adding Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateView, so the adapter receives a complete list.
        loadFavourites();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);

       GridView gridview=(GridView)view.findViewById(R.id.favt_list);
        gridview.setAdapter(new FavouriteAdapter(favourites));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs call permission at runtime.
                Intent dialIntent=new Intent(Intent.ACTION_CALL);
                dialIntent.setData(Uri.parse("tel:"+favourites.get(position).getNumber()));
                startActivity(dialIntent);

            }
        });

        return view;
    }


    /**
     * Adapts the favourites list to grid tiles and reuses recycled views.
     */
    public class FavouriteAdapter extends BaseAdapter {
        ArrayList<CallRecord>items;

        public FavouriteAdapter(ArrayList<CallRecord> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                LayoutInflater vi = LayoutInflater.from(getActivity());
                convertView = vi.inflate(R.layout.list_fav, parent, false);
            }
            // A random colour is picked on every bind, so a tile can change colour when it is
            // redrawn.
            int colors[] = getResources().getIntArray(R.array.androidcolors);
            int color = colors[new Random().nextInt(colors.length)];
            convertView.setBackgroundColor(color);
            // The first letter of the name serves as the tile's avatar text; an empty name makes
            // charAt throw.
            char firstLetter=items.get(position).getName().charAt(0);
            TextView txt = (TextView) convertView.findViewById(R.id.fav_image);
            TextView fav_number = (TextView) convertView.findViewById(R.id.fav_number);
            TextView fav_name = (TextView) convertView.findViewById(R.id.fav_name);
            // Concatenating with an empty string turns each value, including the char, into text.
            txt.setText(""+firstLetter);
             fav_name.setText(""+items.get(position).getName());
            fav_number.setText(""+items.get(position).getNumber());
            return convertView;
        }
    }

}
