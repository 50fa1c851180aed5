package corecompat;

import android.content.Context;

public final class ContextChecks {

    /** 0 (PERMISSION_GRANTED) when this app holds the permission. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
