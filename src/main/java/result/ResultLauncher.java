package result;

import android.app.Activity;

import androidx.fragment.app.B_2;

/** Starts its contract's request under its own request code; the answer goes to callback. */
public final class ResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final B_2 contract;
    public final ResultCallback callback;

    public ResultLauncher(Activity activity, int requestCode, B_2 contract, ResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public final void launch(Object input) {
        contract.launch(activity, requestCode, input);
    }
}
