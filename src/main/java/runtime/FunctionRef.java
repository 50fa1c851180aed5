package runtime;

import functions.Invokable;

/**
 * A call kept for later, such as the one a ListenerHolder holds until its owner is ready.
 */
public interface FunctionRef extends Invokable {
}
