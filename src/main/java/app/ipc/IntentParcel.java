/*
 * Wraps one Intent for parceling, writing it as field 1 inside an object header through
 * ParcelWriter; ParcelCreator kind 0 reads it back, skipping any other field.
 */
package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.BaseParcelable;
import app.parcel.write.ParcelWriter;

public final class IntentParcel extends BaseParcelable {
    public static final Parcelable.Creator<IntentParcel> CREATOR = new ParcelCreator(0);
    public final Intent intent;

    public IntentParcel(Intent intent) {
        this.intent = intent;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 1, this.intent, flags);
        ParcelWriter.endObject(parcel, start);
    }
}
