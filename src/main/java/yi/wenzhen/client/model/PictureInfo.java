/*
 * Wraps a single picture address and is Parcelable, so lists of it can be written with
 * writeTypedList and rebuilt through CREATOR.
 */
package yi.wenzhen.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片：一张图片的地址。Parcelable, because it travels inside ConsiliaInfo.
 */
public class PictureInfo implements Parcelable {
    private String picture;   //图片地址

    public PictureInfo() {
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only a string is written.
        return 0;
    }

    /**
     * Writes every field; PictureInfo(Parcel) reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel form is just this one string; a null address is written as null and read back
        // as null.
        dest.writeString(this.picture);
    }

    protected PictureInfo(Parcel in) {
        this.picture = in.readString();
    }

    /**
     * ConsiliaInfo passes this creator to createTypedArrayList, which calls createFromParcel once
     * per list item.
     */
    public static final Creator<PictureInfo> CREATOR = new Creator<PictureInfo>() {
        @Override
        public PictureInfo createFromParcel(Parcel source) {
            return new PictureInfo(source);
        }

        @Override
        public PictureInfo[] newArray(int size) {
            return new PictureInfo[size];
        }
    };
}
