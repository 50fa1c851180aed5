package app.parcel;

import android.os.Parcelable;

/** A Parcelable written in the field format of ParcelWriter, holding no file descriptors. */
public abstract class BaseParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
