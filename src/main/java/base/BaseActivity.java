/*
 * Connects activity lifecycle calls to objects registered on it. onCreate hands the saved Bundle
 * to the state registry before running each context listener, so those listeners can consume their
 * restored state, and onSaveInstanceState asks every registered provider for its Bundle.
 * Permission and activity results are looked up by request code in launchers and passed to that
 * launcher's callback. Back presses go to the one BackCallback if one was added, else to the
 * framework.
 */
package base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

import result.ResultCallback;
import result.ResultData;
import result.ResultLauncher;

import state.StateRegistry;

import web.BackCallback;

/**
 * Result launchers, saved state and the back handler for MainActivity. A launcher's request code
 * is its place in the list, so permission and activity results find their callback by it.
 */
public class BaseActivity extends Activity {

    public static final class StateController {
        public final StateRegistry registry = new StateRegistry();
    }

    public final StateController stateController = new StateController();
    /**
     * Only listeners added before onCreate run; the list is walked once there.
     */
    public final List<ContextReadyListener> contextListeners = new ArrayList<>();
    public final List<ResultLauncher> launchers = new ArrayList<>();
    public BackCallback backCallback;

    public final void addContextListener(ContextReadyListener listener) {
        contextListeners.add(listener);
    }

    public final ResultLauncher registerForResult(ActivityResultContract contract, ResultCallback callback) {
        // The code is the list size before the add, so the first launcher gets 0, the second 1;
        // nothing here removes launchers, so each code keeps pointing at its launcher.
        ResultLauncher launcher = new ResultLauncher(this, launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    /** The back presses go to the callback added here. */
    public final BaseActivity backDispatcher() {
        return this;
    }

    public final void addCallback(BaseActivity owner, BackCallback callback) {
        // Only one callback is kept: a later call replaces the earlier one.
        owner.backCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the listeners run so consumeRestoredState can see it; on a first launch it is
        // null and every listener gets null back.
        stateController.registry.restored = savedInstanceState;
        for (ContextReadyListener listener : contextListeners) {
            listener.onContextAvailable();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateController.registry.performSave(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A request code not handed out by registerForResult makes get throw
        // IndexOutOfBoundsException.
        ResultLauncher launcher = launchers.get(requestCode);
        // The contract turns the raw permission arrays into the result the callback expects.
        launcher.callback.onResult(launcher.contract.parsePermissions(permissions, grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        launchers.get(requestCode).callback.onResult(new ResultData(resultCode, data));
    }

    @Override
    public void onBackPressed() {
        if (backCallback != null) {
            backCallback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
