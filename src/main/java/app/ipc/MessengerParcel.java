/*
 * Parcels a Messenger as its raw binder, and ParcelCreator kind 1 rebuilds it from
 * readStrongBinder. Equality and hashing both go through the binder, so two wrappers around the
 * same binder compare equal and hash alike.
 */
package app.ipc;

import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public final class MessengerParcel implements Parcelable {
    public static final Parcelable.Creator<MessengerParcel> CREATOR = new ParcelCreator(1);
    public final Messenger messenger;

    public MessengerParcel(IBinder iBinder) {
        this.messenger = new Messenger(iBinder);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An object of another type triggers ClassCastException on the cast, which is turned into
        // false.
        try {
            return this.messenger.getBinder().equals(((MessengerParcel) obj).messenger.getBinder());
        } catch (ClassCastException unused) {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return this.messenger.getBinder().hashCode();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeStrongBinder(this.messenger.getBinder());
    }
}
