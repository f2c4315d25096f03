package ru.ixtanor.wiandroidlib.operations;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.ObjectUtils;

/**
 * This class abstracts operations
 * that must be executed only in
 * one thread (non-parallel).
 *
 * The operation works in a way
 * that state is shared between
 * its users via the Observable object,
 * which is required to receive events
 * about operation's state changes and
 * statuses. If a user wants to start an operation,
 * he must submit this operation to some
 * Executor.
 *
 * Detailed docs about concrete operations
 * should be placed in their descendants.
 * Here there are only details that are
 * indispensable while working with all the
 * descendants.
 *
 * There are 2 types of operations:
 *      SimpleOperation: when the the state isn't a part of the operating logic
 *      ExtraDataOperation: when we also need to consider some additional data
 */
public abstract class AbsOperation<T extends OperationState> implements Operation<T> {

    /**
     * Shared by all subclasses; ids start at 1 and stay unique within the process.
     */
    protected static AtomicLong lastUsedId = new AtomicLong(0);

    protected long id;
    /**
     * Volatile, so a cancel from another thread is seen by performOperation.
     */
    protected volatile boolean cancelRequested = false;

    protected AbsOperation() {
        id = lastUsedId.incrementAndGet();
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public T getState() {
        return getStateObservable().getValue();
    }

    /**
     * Marks an inactive operation as pending.
     */
    @Override
    public void setPending() {
        // The state is cloned before changes because observers may still hold the published
        // instance; mutating it in place would change what they saw. ObjectUtils.clone needs the
        // state to be Cloneable.
        T clonedState = ObjectUtils.clone(getState());
        if (clonedState.executionState == ExecutionState.INACTIVE) {
            clonedState.executionState = ExecutionState.PENDING;
            clonedState.executionResult = null;
            getStateObservable().setValue(clonedState);
        } else {
            Log.w(OPERATION_TAG, "Trying to set pending operation that is active.");
        }
    }

    /**
     * Sets an operation running.
     */
    protected void setRunning() {
        T clonedState = ObjectUtils.clone(getState());
        if (clonedState.executionState == ExecutionState.PENDING ||
                clonedState.executionState == ExecutionState.INACTIVE) {
            clonedState.executionState = ExecutionState.RUNNING;
            clonedState.executionResult = null;
            getStateObservable().setValue(clonedState);
        } else {
            Log.w(OPERATION_TAG, "Trying to start operation that is not pending or inactive.");
        }
    }

    /**
     * Sets an operation as canceled.
     */
    protected void setCanceled() {
        // Unlike the other transitions, this applies no matter the current state, and it clears
        // the cancel flag.
        T newState = ObjectUtils.clone(getState());
        newState.executionState = ExecutionState.INACTIVE;
        newState.executionResult = ExecutionResult.CANCELED;
        getStateObservable().setValue(newState);
        cancelRequested = false;
    }

    /**
     * Sets an operation as completed witout an exception.
     */
    protected void setCompletedSuccessfully() {
        T newState = ObjectUtils.clone(getState());
        newState.executionState = ExecutionState.INACTIVE;
        newState.executionResult = ExecutionResult.COMPLETED_SUCCESSFULLY;
        newState.exception = null;
        getStateObservable().setValue(newState);
    }

    /**
     * Sets an operation completed with an exception.
     */
    protected void setCompletedWithError(Exception exception) {
        T newState = ObjectUtils.clone(getState());
        newState.executionState = ExecutionState.INACTIVE;
        newState.executionResult = ExecutionResult.COMPLETED_WITH_ERROR;
        // A null exception is allowed; see the no-argument overload.
        newState.exception = exception;
        getStateObservable().setValue(newState);
    }

    protected void setCompletedWithError() {
        setCompletedWithError(null);
    }

    /**
     * Requests cancellation; performOperation
     * is expected to check cancelRequested.
     */
    @Override
    public void cancel() {
        cancelRequested = true;
    }

    /**
     * This method means that the operation is
     * running. It only makes sense to run
     * this method in other threads.
     * If you run this operation in the caller thread,
     * it isn't guaranteed that it will run properly.
     */
    @Override
    public void run() {
        // If the operation was not PENDING or INACTIVE, this only logs a warning and
        // performOperation still runs.
        setRunning();

        try {
            performOperation();

        } catch (IOException e){
            Log.e(OPERATION_TAG, "Caught IoException: "+e.getMessage());
            setCompletedWithError(e);
            return;

        } catch (Exception e) {
            Log.e(OPERATION_TAG, "Caught exception during performOperation()", e);
            setCompletedWithError(e);
            return;
        }

        // Success is recorded only when performOperation left the state RUNNING, so a cancel or
        // error set inside it is kept.
        if (getState().executionState == ExecutionState.RUNNING) {
            setCompletedSuccessfully();
        }
    }

    /**
     * Actual logic of the operation must
     * be implemented here. Use cancelRequested
     * variable in order to receive information
     * about whether the use wanted to cancel
     * the operation. It isn't guarantied however
     * that this variable won't change in the middle
     * of your execution. But if you slightly
     * periodically check the cancelRequseted value
     * (e.g., before iterating through some array)
     * you can be sure that at least for some short
     * time the state is real and doesn't suddenly change.
     */
    protected abstract void performOperation() throws Exception;

}
