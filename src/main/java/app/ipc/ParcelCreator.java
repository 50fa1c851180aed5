/*
 * Supplies a single Parcelable.Creator shared by both IPC wrappers, with kind choosing the type: 0
 * builds IntentParcel and any other value builds MessengerParcel. Kind 0 walks the field headers
 * between the object's start and end, while the other kind reads a single strong binder.
 */
package app.ipc;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.read.ParcelReader;

public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (this.kind) {
            case 0:
                int end = ParcelReader.beginObject(parcel);
                Intent intent = null;
                // Field 1 holds the intent; any other field is skipped
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The char cast keeps the header's low 16 bits as the field id, so a header
                    // whose low bits equal 1 is read as the intent.
                    if ((char) header != 1) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        intent = (Intent) ParcelReader.readParcelable(parcel, header, Intent.CREATOR);
                    }
                }
                ParcelReader.ensureEnd(parcel, end);
                // If no field 1 was present the wrapper is built around a null intent.
                return new IntentParcel(intent);
            default:
                return new MessengerParcel(parcel.readStrongBinder());
        }
    }

    /**
     * Array types follow the same kind mapping as createFromParcel.
     */
    @Override
    public final Object[] newArray(int size) {
        switch (this.kind) {
            case 0:
                return new IntentParcel[size];
            default:
                return new MessengerParcel[size];
        }
    }
}
