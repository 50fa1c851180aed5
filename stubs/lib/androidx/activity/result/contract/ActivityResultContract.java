// Stand-in for AndroidX's activity-result contracts (served only as an AAR): kind 1 requests
// several permissions, kind 2 one permission, kind 3 starts an activity for a result.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ActivityResultContract {
    public final int kind;

    public ActivityResultContract(int kind) {
        this.kind = kind;
    }

    /** Input: String[] for kind 1, String for kind 2, Intent for kind 3. */
    public final void launch(Activity activity, int requestCode, Object input) {
        switch (kind) {
            case 1:
                activity.requestPermissions((String[]) input, requestCode);
                return;
            case 2:
                activity.requestPermissions(new String[]{(String) input}, requestCode);
                return;
            default:
                activity.startActivityForResult((Intent) input, requestCode);
                return;
        }
    }

    /** Kind 1 answers each permission's grant in a Map; kind 2 answers one Boolean. */
    public final Object parsePermissions(String[] permissions, int[] grantResults) {
        if (kind == 2) {
            return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        Map<String, Boolean> grants = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            grants.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        return grants;
    }
}
