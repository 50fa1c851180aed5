/*
 * A callback interface whose one method receives a finished TaskResult.
 */
package app.tasks;

public interface CompleteListener {
    void onComplete(TaskResult task);
}
