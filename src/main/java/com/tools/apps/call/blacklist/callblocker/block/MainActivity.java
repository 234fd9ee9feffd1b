/*
 * Shows the blacklist screen: a banner ad when online, a presenter kept across recreation, and a
 * floating action menu. One menu button swaps in a contact-picker fragment and the other opens a
 * dialog for typing a number. Screens are placed in frame_container through showFragment, starting
 * with BlacklistFragment. onCreate requests the missing contact, phone-state and call permissions
 * in one batch and starts BlockCallService. The menu is shown or hidden from CallType.currentType,
 * which TabLayoutActivity sets to 2 before opening this screen.
 */
package com.tools.apps.call.blacklist.callblocker.block;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.tools.apps.call.blacklist.callblocker.R;

import unnamed.AdRequestSpec;
import unnamed.AdDimensions;
import unnamed.BannerAdView;
import unnamed.BlacklistFragment;
import unnamed.CallType;
import unnamed.ContactsFragment2;
import unnamed.PresenterStore;
import unnamed.MainContract;
import unnamed.MainPresenter;
import unnamed.BlacklistModel;

public class MainActivity extends AppCompatActivity
        implements MainContract.MainView {

    private MainContract.Presenter presenter;
    private FloatingActionButton contactFab;
    private FloatingActionButton numberFab;
    private RelativeLayout adContainer;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showDialog(Dialog dialog) {
        dialog.show();
    }

    @Override
    public void showFragment(Fragment mFragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment is in frame_container, so only one screen shows at a
        // time. commit schedules the change rather than applying it at once.
        transaction.replace(R.id.frame_container, mFragment).commit();
    }

    /**
     * 初始化悬浮按钮菜单
     */
    void initFabMenu() {
        FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.fab);
        // Clicks on the menu itself go to the presenter through FabClickListener.
        menu.setOnClickListener(new FabClickListener());
        contactFab = (FloatingActionButton) findViewById(R.id.menu_contact);
        numberFab = (FloatingActionButton) findViewById(R.id.menu_number);
        contactFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a pick, the menu is closed with animation so it does not stay open over
                // the new screen.
                showFragment(new ContactsFragment2());
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });
        numberFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog d = createFillContactDialog();
                // The dialog is shown through the view held in MainPresenter.viewRef, not through
                // this activity directly.
                MainPresenter.viewRef.get().showDialog(d);
                ((FloatingActionMenu) findViewById(R.id.fab)).close(true);
            }
        });
        // BlacklistFragment is the first screen placed in the container.
        showFragment(new BlacklistFragment());
    }

    /**
     * 初始化Presenter
     */
    void initPresenter() {
        // The store is looked up through the fragment manager under this class's name. An empty
        // store means a first start, so a new presenter and model are created, linked to each
        // other and both stored.
        PresenterStore store
                = new PresenterStore(getFragmentManager(), getClass().getName());
        if (store.isEmpty()) {
            MainPresenter p = new MainPresenter(this);
            BlacklistModel m = new BlacklistModel(p);
            p.setModel(m);
            presenter = p;
            store.add(p);
            store.add(m);
        } else {
            // After recreation, the stored presenter is fetched by MainPresenter's class name and
            // given the new activity as its view.
            presenter = (MainContract.Presenter) store.get(
                    MainPresenter.class.getName());
            presenter.attachView(this);
        }
    }

    private Dialog createFillContactDialog() {
        // The dialog uses the context of the view held by MainPresenter.viewRef. Cancel gets a
        // listener that holds the dialog, and OK gets one that holds both the form view and the
        // dialog.
        View v = LayoutInflater.from(MainPresenter.viewRef.get().getContext())
                .inflate(R.layout.dialog_fill_contact, null);
        AlertDialog dialog = new AlertDialog.Builder(MainPresenter.viewRef.get().getContext()).setView(v).create();
        v.findViewById(R.id.btn_cancel)
                .setOnClickListener(new MainPresenter.CancelClickListener(dialog));
        v.findViewById(R.id.btn_ok)
                .setOnClickListener(new MainPresenter.ConfirmClickListener(v, dialog));
        return dialog;
    }

    class FabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            presenter.onFabMenuClick(v);
        }
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open start drawer; otherwise it finishes this activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
        }
    }
   

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // A currentType of 0 shows the floating menu and 2 hides it; any other value leaves the
        // visibility set by the layout.
        if (CallType.currentType == 0) {
            final FloatingActionMenu menuLabelsMultiline = (FloatingActionMenu) findViewById(R.id.fab);
            menuLabelsMultiline.setVisibility(View.VISIBLE);
        }else if(CallType.currentType==2){
            final FloatingActionMenu menuLabelsMultiline = (FloatingActionMenu) findViewById(R.id.fab);
            menuLabelsMultiline.setVisibility(View.GONE);
        }

        adContainer = (RelativeLayout) findViewById(R.id.adViewContainer_Banner);
        // As in the tab screen, the banner is built and loaded only when online.
        if (CallType.isOnline(this)) {
            BannerAdView adView = new BannerAdView(this);
            adView.setAdSize(AdDimensions.BANNER_SIZE);
            adView.setAdUnitId(CallType.bannerAdUnitId);
            adContainer.addView(adView);
            AdRequestSpec adRequest = new AdRequestSpec.Builder()
                    .build();
            adView.loadAd(adRequest);
        }
        // initPresenter runs before initFabMenu, so the presenter exists before the menu listener
        // can call onFabMenuClick.
        initPresenter();
        initFabMenu();

        // The missing permissions are requested together with code 94, as only one request can
        // be pending at a time.
        List<String> missing = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.READ_CONTACTS);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.CALL_PHONE);
        }
        if (!missing.isEmpty()) {
            // For example, with only CALL_PHONE denied, the array holds just that one entry.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 94);
        }
        // The service is started on every creation and registers the call receiver itself.
        startService(new Intent(this, BlockCallService.class));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // config is true when the activity is being recreated for a configuration change, and
        // always true below Honeycomb. detachView receives it.
        boolean config = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                || isChangingConfigurations();
        presenter.detachView(config);
    }
}
