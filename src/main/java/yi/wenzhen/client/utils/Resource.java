/*
 * Wraps one Android Uri so it can travel in a Parcel. Every constructor ends up setting the single
 * uri field, which is either given directly, copied from another Resource, parsed from a string or
 * read back from a Parcel. Parcelling writes and reads only that Uri through ParcelUtils, and
 * hashing and comparison both delegate to it.
 */
package yi.wenzhen.client.utils;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class Resource implements Parcelable{

    /**
     * Rebuilds instances for Android's Parcel machinery by calling the Parcel constructor, so its
     * read must match what writeToParcel writes.
     */
    public static final Creator<Resource> CREATOR = new Creator<Resource>() {
        public Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }

        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    protected Uri uri;

    public Resource() {

    }

    public Resource(Uri _uri) {
        uri = _uri;
    }

    public Resource(Parcel in) {
        // Reads the one Uri that writeToParcel stores; the two must change together to keep the
        // parcel format in step.
        this(ParcelUtils.<Uri>readFromParcel(in, Uri.class));
    }

    public Resource(Resource resource) {
        this.uri = resource.getUri();
    }

    public Resource(String name){
        this(Uri.parse(name));
    }

    public Uri getUri() {
        return this.uri;
    }

    @Override
    public int hashCode() {
        return this.uri.hashCode();
    }

    public boolean equals(Resource resource) {
        // Returns false for a null argument, or when the argument's Uri is null while this one's
        // is set; otherwise the result is Uri.equals.
        if (resource != null && ((resource.getUri() != null) || (this.getUri() == null))) {
            return resource.getUri().equals(this.getUri());
        }

        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, uri);
    }
}
