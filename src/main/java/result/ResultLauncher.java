/*
 * Pairs a request code with a contract and a callback; BaseActivity gives it its index in the
 * launcher list as the code, and its result handlers use that code to find this launcher again.
 */
package result;

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContract;

/** Starts its contract's request under its own request code; the answer goes to callback. */
public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ActivityResultContract contract;
    public final ResultCallback callback;

    public ResultLauncher(Activity activity, int requestCode, ActivityResultContract contract, ResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    /**
     * The contract does the starting, given the activity and this request code.
     */
    public final void launch(Object input) {
        contract.launch(activity, requestCode, input);
    }
}
