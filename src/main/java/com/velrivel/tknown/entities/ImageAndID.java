package com.velrivel.tknown.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods detail image: its url and its server id (-1 for a local file not yet uploaded, 0 for an
 * uploaded image not yet saved with the goods). Parcelable so lists of it pass between screens.
 */
public class ImageAndID implements Parcelable {

    private String imageUrl;
    private int imageId;

    public ImageAndID(String imageUrl, int imageId) {
        this.imageUrl = imageUrl;
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeInt(imageId);
    }

    protected ImageAndID(Parcel in) {
        this.imageUrl = in.readString();
        this.imageId = in.readInt();
    }

    public static final Parcelable.Creator<ImageAndID> CREATOR = new Parcelable.Creator<ImageAndID>() {
        @Override
        public ImageAndID createFromParcel(Parcel source) {
            return new ImageAndID(source);
        }

        @Override
        public ImageAndID[] newArray(int size) {
            return new ImageAndID[size];
        }
    };
}
