/*
 * Holds one blacklist entry and turns it into ContentValues for an insert into ContactList.
 */
package unnamed;

import android.content.ContentValues;

public class BlockedContact {
    public String contactName;
    public String contactNumber;
    public long callTime;
    public String callType;

    public BlockedContact(String contactName, String contactNumber, long callTime, String callType) {
        this.contactName = contactName;
        this.contactNumber = contactNumber;
        this.callTime = callTime;
        this.callType = callType;
    }

    public ContentValues toContentValues() {
        final ContentValues v = new ContentValues();
        // The keys match the ContactList column names. _id is left out, so SQLite assigns it.
        v.put("Type", callType);
        v.put("ContactName", contactName);
        v.put("ContactNumber", contactNumber);
        v.put("Time", callTime);
        return v;
    }
}
