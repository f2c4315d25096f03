package ru.ixtanor.wiandroidlib.operations;

import ru.ixtanor.wiandroidlib.events.Observable;

/**
 * Base interface for all operations
 */
public interface Operation<T extends OperationState> extends Runnable {

    /**
     * Log tag used by all operations.
     */
    String OPERATION_TAG = "Operation";

    /**
     * The operation is used in a way
     * that it must be deployed into
     * some executor, and after that
     * users can call its getState method
     * to receive the status.
     */
    @Override
    void run();

    /**
     * Unique per instance, assigned at construction.
     */
    long getId();

    /**
     * Returns the current state of
     * the operation. To follow changes
     * it is better to use its state Observable.
     */
    T getState();

    /**
     * This is an Observable that will
     * report about any changes in operation's
     * state. You must use it if you need
     * to be informed about your operation's
     * progress (e.g., to update your UI).
     */
    Observable<T> getStateObservable();

    /**
     * Sets the operation as PENDING
     */
    void setPending();

    /**
     * Asks the operation to stop
     * executing by setting cancelRequested.
     */
    void cancel();

    /**
     * Removes all the information from this operation.
     * The operation state is set to INACTIVE and WAS_NOT_STARTED.
     * @return True if the reset succeeded, false if not. E.g., returns false if there is only an attempt to reset a running operation.
     */
    boolean reset();
}
