package app.tasks;

/** A finished task, as a CompleteListener is told of it. */
public interface TaskResult {
}
