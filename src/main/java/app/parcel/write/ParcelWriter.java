package app.parcel.write;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes objects as sized fields. A header int holds the field id in its low 16 bits and 0xFFFF
 * in its high bits, and is followed by the field's size in bytes; an object is field 20293
 * around its own fields.
 */
public final class ParcelWriter {

    /** Returns where the object's fields start, for endObject. */
    public static int beginObject(Parcel parcel, int id) {
        return beginField(parcel, id);
    }

    public static void endObject(Parcel parcel, int start) {
        endField(parcel, start);
    }

    /** A null value writes no field. */
    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value == null) {
            return;
        }
        int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        endField(parcel, start);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void endField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
