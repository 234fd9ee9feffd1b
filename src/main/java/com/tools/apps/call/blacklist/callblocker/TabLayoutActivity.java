/*
 * Hosts the app's main screen: a toolbar, a banner ad only when CallType.isOnline reports true,
 * and a ViewPager of four fragments kept in step with four icon tabs added in the same order.
 * onCreate builds all of this and asks for six permissions when any of them is missing. It also
 * wires the search view so that each query filters and replaces the contents of ContactsFragment's
 * static adapter. The options menu either starts the system contact editor for a result under
 * contactRequestCode, or opens MainActivity or SettingsActivity and then shows the interstitial if
 * one has loaded. Back either shows a rate dialog or runs a two-second double-press exit.
 */
package com.tools.apps.call.blacklist.callblocker;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.tools.apps.call.blacklist.callblocker.block.MainActivity;
import com.tools.apps.call.blacklist.callblocker.block.SettingsActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdEventListener;
import unnamed.AdRequestSpec;
import unnamed.AdDimensions;
import unnamed.BannerAdView;
import unnamed.FullScreenAd;
import unnamed.BlockFragment;
import unnamed.Contact;
import unnamed.ContactsFragment;
import unnamed.FavouriteFragment;
import unnamed.CallType;
import unnamed.CallLogFragment;

public class TabLayoutActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MaterialSearchView searchView;
    private FullScreenAd interstitialAd;
    /**
     * Request code for the add-contact intent started from the options menu; onActivityResult
     * matches on this value to choose its toast.
     */
    int contactRequestCode = 2;
    private RelativeLayout adContainer;
    /**
     * Asks for all six permissions in one call with request code 1. The order of this array fixes
     * the indexes that onRequestPermissionsResult reads, so index 0 is READ_CONTACTS and index 5
     * is READ_PHONE_STATE.
     */
    private void requestContactPermissions() {

        ActivityCompat.requestPermissions(TabLayoutActivity.this,
                new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CONTACTS,Manifest.permission.CALL_PHONE,Manifest.permission.READ_SMS,Manifest.permission.READ_PHONE_STATE},
                1);
    }


    private void showRateDialog()
    {
        // A new dialog is built on every call. Touches outside it are ignored, so only the close
        // icon, a successful rate, or the later button end it.
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.app_rate);
        // The transparent window background lets the app_rate layout draw its own background
        // instead of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        final TextView rate=(TextView)dialog.findViewById(R.id.rate_now);
        final TextView rate_later=(TextView)dialog.findViewById(R.id.rate_later);
        ImageView bt_close=(ImageView) dialog.findViewById(R.id.dialog_close);
        bt_close.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        rate.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                try
                {
                    // The market: scheme opens this app's store listing by package name. If no app
                    // handles it, startActivity throws, the toast below shows, and the dialog
                    // stays open.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try
                    {
                        startActivity(intent);
                        dialog.dismiss();

                    }
                    catch (ActivityNotFoundException e)
                    {
                        Toast.makeText(TabLayoutActivity.this, "Unable to find market app", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception ex)
                {

                }

            }
        });
        rate_later.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                dialog.dismiss();
                // Later closes the dialog and then finishes this activity and the ones below it in
                // the task that share its affinity, so this choice leaves the app's screens.
                finishAffinity();

            }
        });
        dialog.show();
    }
    public void loadInterstitialAd()
    {

        // Each call creates a new interstitial, replaces the field and starts loading at once;
        // onCreate calls this once.
        interstitialAd = new FullScreenAd(this);
        interstitialAd.setAdUnitId(CallType.interstitialAdUnitId);
        interstitialAd.loadAd(new AdRequestSpec.Builder().build());
        interstitialAd.setAdListener(new AdEventListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // After every close a fresh ad is requested, so the next menu action in
                // onOptionsItemSelected can have one ready.
                interstitialAd.loadAd(new AdRequestSpec.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }
        });
    }
    /**
     * Returns true only when all six permissions asked for in requestContactPermissions are
     * granted. One denied permission makes onCreate request the whole set again.
     */
    public boolean hasContactPermissions(){
        int checkReadContactPermission = ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.READ_CONTACTS);
        int checkWriteContactPermission = ContextCompat.checkSelfPermission(getApplicationContext(),  Manifest.permission.WRITE_CONTACTS);
        int checkReadCallPermission=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_CALL_LOG);
        int checkCallPhonePermission=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CALL_PHONE);
        int checkReadSmsPermission= ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS);
        int checkreadPhoneState=ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_PHONE_STATE);


        return checkReadContactPermission == PackageManager.PERMISSION_GRANTED && checkWriteContactPermission == PackageManager.PERMISSION_GRANTED
                && checkReadCallPermission==PackageManager.PERMISSION_GRANTED && checkCallPhonePermission==PackageManager.PERMISSION_GRANTED
                && checkReadSmsPermission== PackageManager.PERMISSION_GRANTED
                && checkreadPhoneState==PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands fragments' results on to them (ContactsFragment's add-contact request).
        super.onActivityResult(requestCode, resultCode, data);
        // Only the add-contact request gets a toast: RESULT_OK reports success, RESULT_CANCELED
        // reports an error, and any other result code shows nothing.
        if(requestCode == contactRequestCode){
            if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(),"Added_Succesfully",Toast.LENGTH_SHORT).show();
            }
            else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(),"Contacts Adding Error",Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Set by a first back press while offline and cleared by a handler two seconds later. A second
     * press inside that window finishes the activity.
     */
    boolean exitPending=false;
    @Override
    public void onBackPressed() {
        // While online, every back press shows the rate dialog instead of exiting; the way out
        // then goes through its later button.
        if (CallType.isOnline(this)) {
            showRateDialog();
        } else {
            if (exitPending) {
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // 2 * 1000 ms gives the window. For example, presses at 0 s and 1.5 s exit, while
                // presses at 0 s and 2.5 s show the toast twice.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2 * 1000);
            }
        }
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);
        // The analytics SDK is initialised before activateApp logs the activation event for this
        // screen.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));




        adContainer =(RelativeLayout)findViewById(R.id.adView);
        // The banner is created, added to the container and loaded only when online; offline the
        // container stays empty.
        if(CallType.isOnline(this)) {
            BannerAdView adView = new BannerAdView(this);
            adView.setAdSize(AdDimensions.BANNER_SIZE);
            adView.setAdUnitId(CallType.bannerAdUnitId);
            adContainer.addView(adView);
            AdRequestSpec adRequest = new AdRequestSpec.Builder()
                    .build();

            adView.loadAd(adRequest);
        }

        loadInterstitialAd();

        // This runs on every creation, so a permission revoked in system settings is asked for
        // again on the next start.
        if(!hasContactPermissions()){
            requestContactPermissions();
        }



        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);




        // The tabs carry icons only. Their order must match the fragment order below, since tab i
        // is bound to page i.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.contact_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.call_log_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.favorite_tab));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.block_tab));



        // The adapter serves fragments by position from its list, which is filled here before
        // setAdapter.
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(getSupportFragmentManager());
        fragmentListAdapter.addFragment(new ContactsFragment());
        fragmentListAdapter.addFragment(new CallLogFragment());
        fragmentListAdapter.addFragment(new FavouriteFragment());
        fragmentListAdapter.addFragment(new BlockFragment());


        viewPager.setAdapter(fragmentListAdapter);
        // Two listeners link the widgets both ways: swiping the pager selects the matching tab,
        // and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));


        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));




        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {

                // Returning false lets the search view also do its own default handling of the
                // submit.
                ContactsFragment.adapter.getFilter().filter(newText);

                return false;

            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The name match is a case-insensitive substring test. For example, "an" keeps
                // "Anna" and "Dan" but drops "Bob", and empty text keeps every contact, which
                // restores the full list.
                ContactsFragment.adapter.getFilter().filter(newText);

                String userInput = newText.toLowerCase();

                List<Contact> newContacts = new ArrayList<Contact>();

                for (Contact contact : ContactsFragment.contacts) {
                    if (contact.getName().toLowerCase().contains(userInput)) {
                        newContacts.add(contact);
                    }
                }

                ContactsFragment.adapter.replaceAll(newContacts);
                // The list jumps to its top after each replacement, so the first match is visible.
                ContactsFragment.recyclerView.scrollToPosition(0);

                return false;
            }


        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.search);

        // Binds the search view to the search menu item so the icon opens it. This relies on
        // searchView having been looked up in onCreate.
        searchView.setMenuItem(item);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.nav_contacts:
                // Opens the system insert-contact screen. The extra asks it to return once the
                // contact is saved, and the result comes back to onActivityResult under
                // contactRequestCode.
                Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra("finishActivityOnSaveCompleted", true);
                startActivityForResult(intent, contactRequestCode);
                break;

            case R.id.nav_history:
                // Setting currentType to 2 before starting MainActivity makes its onCreate hide
                // the floating action menu.
                CallType.currentType = 2;
                Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent2);
                // The interstitial is shown after the new activity has been started, and only once
                // a load has finished.
                if(interstitialAd.isLoaded()) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                }


                break;

            case R.id.menu_settings:
                Intent intent1 = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent1);
                if(interstitialAd.isLoaded()) {
                    if (interstitialAd != null) {
                        interstitialAd.show();
                    }
                }
                break;

            default:
                // Items not handled here, such as Home/Up, go to the default handling and its
                // return value.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 from requestContactPermissions is handled. The flags are read by
        // index in that request's permission order, and an empty result array skips the reads.
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0) {

                    boolean ReadContactsPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ReadCallLogAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean WriteContactsPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean doPhoneCallAllowed = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean doAccessSMSAllowed = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean PhoneCallStatePermission=grantResults[5] == PackageManager.PERMISSION_GRANTED;

                }

                    break;
                }

        }
    }
    /**
     * A pager adapter over a fixed list: getCount and getItem read only the list that addFragment
     * fills.
     */
    public static class FragmentListAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        public FragmentListAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment yet for a position,
            // so these instances are used when a page is first created.
            return fragments.get(position);
        }
    }


}
