package com.tools.apps.call.blacklist.callblocker.block;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.BlacklistRepository;
import unnamed.BlockedContact;

/**
 * Ends incoming calls from blacklisted numbers and records each block as a "History" entry.
 */
public class ReceiverofBlockcalls extends BroadcastReceiver {
    /**
     * Static, so the 3-second debounce in onReceive is shared by all receiver instances in the
     * process.
     */
    public static long lastReceiveTime;
    private boolean disconnectCall(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // End the ringing call through the hidden ITelephony interface
            Method getITelephony = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            Class.forName(telephony.getClass().getName()).getDeclaredMethod("endCall").invoke(telephony);
            return true;
        }  catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
    private void checkBlocked(Context context, String incomingNumber) {
        Log.i("checkBlocked", System.currentTimeMillis() + "");
        BlacklistRepository repository = new BlacklistRepository(context);
        ArrayList<BlockedContact> entries = repository.loadAll();
        // The unknown-number rule is checked once, on a last entry of no name and type, so it
        // also holds with an empty list and records no listed contact's name.
        entries.add(new BlockedContact("", incomingNumber, 0, ""));
        // Stops at the first matching entry, so one call adds at most one history row and sends
        // one broadcast; a call that could not be ended is not recorded.
        for(BlockedContact contact: entries){
            if(shouldBlock(context, contact, incomingNumber)){
                if(disconnectCall(context) && repository.insertEntry(new BlockedContact(contact.contactName, incomingNumber, System.currentTimeMillis(),
                        "History"))>0){
                    // A broadcast is sent only when the insert returns a positive result, so open
                    // screens refresh just for stored entries.
                    sendUpdateBroadcast(context);
                }
                return;
            }
        }
    }

    private boolean shouldBlock(Context context, BlockedContact contact, String incomingNumber){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The first branch needs the "blacklist" setting (default on), a "Blacklist" entry and an
        // equivalent number per PhoneNumberUtils. The second needs the entry of no type that
        // checkBlocked adds last, "unknown" (default off) and a number that is not a contact.
        return (sp.getBoolean("blacklist", true)&&
                contact.callType.equals("Blacklist")&&
                PhoneNumberUtils.compare(contact.contactNumber, incomingNumber))||
                (contact.callType.isEmpty()&&sp.getBoolean("unknown",false)&&
                        !isContactNumber(context, incomingNumber));
    }

    private boolean isContactNumber(Context context, String number) {
        boolean result = false;
        Cursor contactsCursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.NUMBER},
                null,
                null,
                Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        try{
            while(contactsCursor.moveToNext()){
                String phone = contactsCursor.getString(
                        contactsCursor.getColumnIndexOrThrow(Phone.NUMBER));

                // An exact string comparison, so formatting differences such as spaces or a
                // country prefix prevent a match.
                result = phone.equals(number);
                if ( result )
                    break;
            }
        }
        finally{
            // Closed in finally so an exception inside the loop still releases the cursor.
            contactsCursor.close();
        }
        return result;
    }


    private void sendUpdateBroadcast(Context context) {
        // The action string is this class's name; listeners must register a filter with the same
        // string.
        Intent i = new Intent(ReceiverofBlockcalls.class.getName());
        context.sendBroadcast(i);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Broadcasts arriving within 3000 ms of the last handled one are dropped entirely,
        // including boot.
        if (System.currentTimeMillis() - lastReceiveTime >= 3000) {
            lastReceiveTime = System.currentTimeMillis();

            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                // Starts the service after boot so blocking works without opening the app.
                context.startService(new Intent(context, BlockCallService.class));
            }

            if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                Log.d("PhoneStateReceiver", "Call State = " + state);

                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    Log.d("PhoneStateReceiver", "Idle");
                } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    // The incoming number is read only in the ringing state.
                    checkBlocked(context, intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));

                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    Log.d("PhoneStateReceiver", "Off-hook");
                }
            }
        }
    }
}
