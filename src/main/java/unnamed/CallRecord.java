/*
 * Holds one call-log or favourite entry as strings and carries it between components as a
 * Parcelable. Ordering, and so TreeSet identity, is by phone number ignoring case, which makes
 * records that share a number equal within a set.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRecord implements Parcelable, Comparable{

    /**
     * Name and contact id are filled for starred contacts; number, type and duration are filled
     * for call-log rows.
     */
    String name;
    String duration;
    String contactId;
    String number;
    /**
     * type holds the call-log type as its decimal string.
     */
    String type, label;


    public CallRecord()
    {

    }

    /**
     * Reads the fields in the same order writeToParcel writes them; changing one order without the
     * other shifts every later field.
     */
    protected CallRecord(Parcel in) {
        name = in.readString();
        contactId = in.readString();
        number = in.readString();
        type = in.readString();
        label = in.readString();
        duration = in.readString();
    }

    /**
     * Compares numbers as strings ignoring case; a null number on either side throws
     * NullPointerException.
     */
    public int compareByNumber (CallRecord c) {
        return this.getNumber().compareToIgnoreCase(c.getNumber());
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }


    /**
     * The cast throws ClassCastException if o is not a CallRecord.
     */
    @Override
    public int compareTo(Object o) {
        return compareByNumber((CallRecord) o);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }



    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }


    /**
     * Writes the six strings in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(contactId);
        dest.writeString(number);
        dest.writeString(type);
        dest.writeString(label);
        dest.writeString(duration);

    }

    /**
     * Rebuilds a record through the Parcel constructor.
     */
    public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {
        @Override
        public CallRecord createFromParcel(Parcel in) {
            return new CallRecord(in);
        }

        @Override
        public CallRecord[] newArray(int size) {
            return new CallRecord[size];
        }
    };



}
