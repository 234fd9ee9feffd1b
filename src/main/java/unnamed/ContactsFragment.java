/*
 * Shows the device's contacts in a scrolling list with a fast scroller and a sticky index. A
 * tapped contact opens in the system contacts viewer, and a button offers to add a new contact.
 * The list is loaded once in onCreate through CallLogReader.loadContacts and handed as a copy to
 * the adapter in onCreateView, so onCreate must run first. The list, adapter and recycler view are
 * static fields, so each new view replaces them for every reader. A full-screen ad is created for
 * each view and shown after a tapped contact opens, when one has loaded.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.stickyindex.StickyIndex;

import com.github.clans.fab.FloatingActionButton;
import com.tools.apps.call.blacklist.callblocker.FastScroller;
import com.tools.apps.call.blacklist.callblocker.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsFragment extends Fragment {

    /**
     * Request code for the add-contact editor; its result reaches case 2 of onActivityResult.
     */
    int requestCode = 2;


    private View rootView;
    /**
     * Saved in onAttach and used as the context for the layout manager, the adapter and the click
     * listener.
     */
    private Activity activity;
    private FloatingActionButton addContactButton;
    /**
     * Static, so these fields hold whatever the most recently created view set, shared across
     * instances.
     */
    public static RecyclerView recyclerView;
    public static ContactListAdapter adapter;
    public static List<Contact> contacts;
    private FastScroller fastScroller;

    private FullScreenAd interstitialAd;


    /**
     * Registers a touch listener that maps a tap to its adapter position and opens that contact.
     */
    private void setupItemClicks() {

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Reads the adapter at tap time, so it uses whichever adapter the static recycler
                // view holds then.
                ContactListAdapter adapter = (ContactListAdapter) recyclerView.getAdapter();
                Contact c = adapter.getContact(position);

                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
                // The id string is appended as the last path segment; for example, id 42 gives the
                // contacts URI followed by "/42".
                Uri uri = Uri.withAppendedPath(contentUri, c.getId());
                i.setData(uri);
                startActivity(i);

                if (interstitialAd.isLoaded() && interstitialAd != null) {
                    interstitialAd.show();
                }

            }
        }));
    }



    /**
     * Sets the ad up as BlockFragment does: create it, load it, and reload whenever the shown ad
     * closes.
     */
    public void loadAd() {

        interstitialAd = new FullScreenAd(getActivity());

        interstitialAd.setAdUnitId(CallType.adUnitId);

        interstitialAd.loadAd(new AdRequestSpec.Builder().build());

        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }


            @Override
            public void onAdClosed() {

                interstitialAd.loadAd(new AdRequestSpec.Builder().build());

            }


        });
    }

    //handle call back method
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {

        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {

                    Uri contactData = data.getData();
                    Cursor c = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    }
                }
                break;
            // For the add-contact editor, success does nothing and the list is not reloaded; a
            // cancel shows an error toast.
            case (2):
                if (resultCode == Activity.RESULT_OK) {
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(getActivity(), "Contacts Adding Error", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept because onCreateView and the click listener need a context, and onAttach runs
        // before both.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start time of the processing
        long startTime = new Date().getTime();


        // Blocks the main thread while the contacts are queried; the time spent is logged in
        // milliseconds.
        contacts = CallLogReader.loadContacts();


        Log.i("ContactsFragment", "spent time: " + Long.toString(new Date().getTime() - startTime));


    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);


        loadAd();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        fastScroller = (FastScroller) rootView.findViewById(R.id.fast_scroller);
        StickyIndex stickyIndex = (StickyIndex) rootView.findViewById(R.id.sticky_index_container);

        addContactButton = (FloatingActionButton)rootView.findViewById(R.id.add_contact);

        addContactButton.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                                                    intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);

                                                    // Asks the contacts editor to finish after saving,
                                                    // so control comes back to onActivityResult.
                                                    intent.putExtra("finishActivityOnSaveCompleted", true);
                                                    startActivityForResult(intent, requestCode);
                                                }

                                            }
        );


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets its own copy, so changes to its list leave the static contacts list
        // unchanged.
        adapter = new ContactListAdapter(new ArrayList<>(contacts), activity);

        //Attach the adapter to recyclerView to populate objects
        recyclerView.setAdapter(adapter);

        // Set after the adapter is attached; the listener reads the adapter only when a row is
        // tapped.
        setupItemClicks();
        // The fast scroller is wired to the recycler view and then to the sticky index's own index
        // view.
        fastScroller.setRecyclerView(recyclerView);
        fastScroller.setStickyIndex(stickyIndex.getStickyIndex());

        return rootView;


    }


}
