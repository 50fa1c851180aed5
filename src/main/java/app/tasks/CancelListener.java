/*
 * A callback interface whose one method takes no arguments and returns nothing.
 */
package app.tasks;

public interface CancelListener {
    void onCanceled();
}
