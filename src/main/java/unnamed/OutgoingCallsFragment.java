/*
 * Lists outgoing calls from the call log, one per number and sorted by number, and calls a number
 * when its row is tapped. The list is read in onCreate and copied into the adapter in
 * onCreateView, which also sets CallType.currentType to 2. The tap handler indexes the fragment's
 * own list, whose order matches the adapter's copy.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tools.apps.call.blacklist.callblocker.R;

import java.util.ArrayList;
import java.util.List;

public class OutgoingCallsFragment extends Fragment {

    private List<CallRecord> calls;
    private RecyclerView recyclerView;

    private void setupItemClicks() {

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // Places the call directly with ACTION_CALL, using the number at the tapped
                // position.
                Intent dialIntent=new Intent(Intent.ACTION_CALL);
                dialIntent.setData(Uri.parse("tel:"+calls.get(position).getNumber()));
                startActivity(dialIntent);

            }
        }));
    }


    public OutgoingCallsFragment() {

        super();
    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Loaded before onCreateView copies it, so the list is ready when the adapter is made.
        calls = CallLogReader.getOutgoingCalls();

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_history, container, false);

        // Set each time this view is built, so the value reflects the last history list whose view
        // was created.
        CallType.currentType = 2;
        recyclerView = (RecyclerView) view.findViewById(R.id.list_history);

        //Attach a Layout Manager for adapter
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        //Create the adapter to convert the array to views
        RecentCallAdapter adapter = new RecentCallAdapter(new ArrayList<>(calls), getActivity());

        //Attach the adapter to recyclerView to populate objects
        recyclerView.setAdapter(adapter);

        setupItemClicks();

        return view;
    }

}
