/*
 * Runs a long-lived service that registers ReceiverofBlockcalls at runtime for phone-state and
 * boot broadcasts, so the receiver lives only as long as the service does. START_STICKY asks the
 * system to recreate the service after it is killed, and onDestroy unregisters the receiver.
 */
package com.tools.apps.call.blacklist.callblocker.block;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.TelephonyManager;

public class BlockCallService extends Service {

    public BlockCallService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is started with startService, as MainActivity
        // does.
        throw new UnsupportedOperationException("Not yet implemented");
    }
    private BroadcastReceiver callReceiver;
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(callReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Registered once per service instance; a repeated start keeps the same receiver.
        if (callReceiver == null) {
            callReceiver = new ReceiverofBlockcalls();
            IntentFilter filters = new IntentFilter();
            filters.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            filters.addAction(Intent.ACTION_BOOT_COMPLETED);
            registerReceiver(callReceiver, filters);
        }

        return START_STICKY;
    }
}
