/*
 * Counts down one latch on cancel, completion, failure or success, so a thread waiting on the
 * latch resumes however the task ends.
 */
package app.ipc;

import java.util.concurrent.CountDownLatch;

import app.tasks.CancelListener;
import app.tasks.CompleteListener;
import app.tasks.FailureListener;
import app.tasks.SuccessListener;
import app.tasks.TaskResult;

public final class LatchCallback implements FailureListener, CompleteListener, SuccessListener, CancelListener {
    public final CountDownLatch latch;

    /**
     * A shared latch with a count above one needs that many callback events before waiters are
     * released.
     */
    public LatchCallback(CountDownLatch latch) {
        this.latch = latch;
    }

    /**
     * Count of one means the first event of any kind releases waiters.
     */
    public LatchCallback() {
        this.latch = new CountDownLatch(1);
    }

    @Override
    public void onCanceled() {
        this.latch.countDown();
    }

    @Override
    public void onComplete(TaskResult task) {
        this.latch.countDown();
    }

    @Override
    public void onFailure(Exception exc) {
        this.latch.countDown();
    }

    @Override
    public void onSuccess(Object obj) {
        this.latch.countDown();
    }
}
