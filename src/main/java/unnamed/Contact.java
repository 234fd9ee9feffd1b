/*
 * Holds a contact's id, display name and optional photo URI, and replaces missing values as they
 * are set. Comparison and equality both go by name ignoring case, which is what lets a TreeSet
 * keep one entry per name.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Contact implements Parcelable, Comparable {

    /**
     * Reads through the setters in the order writeToParcel writes, so a null id or name comes back
     * as its placeholder.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            Contact contact = new Contact();
            contact.setId(in.readString());
            contact.setName(in.readString());
            contact.setPhotoUri(in.readString());
            return contact;
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };


    private String id;
    private String name;
    private Uri photoUri;
    public int compareByName (Contact contact) {

        return this.getName().compareToIgnoreCase(contact.getName());
    }
    public Uri getPhotoUri() {
        return photoUri;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        // "?" stands in for a missing id; ContactsFragment appends the id to the contacts URI when
        // opening a contact.
        this.id = (id == null ? "?" : id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // A null name is replaced here, so names set through this method never reach sorting or
        // equality as null.
        this.name = (name == null ? "Unkown Name" : name);
    }

    public void setPhotoUri(String photoThumbUri) {
        if (photoThumbUri != null) {
            photoUri = Uri.parse(photoThumbUri);
        } else {
            photoUri = null;
        }
    }

    @Override
    public int compareTo(Object obj) {
        return compareByName((Contact)obj);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Matches compareTo, so "Bob" equals "BOB".
        return (o instanceof Contact) && name.equalsIgnoreCase(((Contact) o).getName());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.id);
        dest.writeString(this.name);
        // A missing photo is written as null, so it reads back as no photo.
        dest.writeString((this.photoUri != null ? this.photoUri.toString() : null));
    }
}
