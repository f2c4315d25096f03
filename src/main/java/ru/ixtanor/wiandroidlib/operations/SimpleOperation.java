package ru.ixtanor.wiandroidlib.operations;

import ru.ixtanor.wiandroidlib.events.Observable;

/**
 * An operation that doesn't need to have a special shared state that isn't a part of the logic as in ExtraDataOperation
 */
public abstract class SimpleOperation extends AbsOperation<OperationState> {

    /**
     * Protected so subclasses can publish states directly.
     */
    protected Observable<OperationState> stateObservable;

    protected SimpleOperation() {
        stateObservable = new Observable<>(new OperationState(this));
    }

    @Override
    public Observable<OperationState> getStateObservable() {
        return stateObservable;
    }

    /**
     * Removes all the information from this operation.
     * The operation state is set to INACTIVE and WAS_NOT_STARTED.
     * @return True if the reset succeeded, false if the operation is pending or running.
     */
    @Override
    public boolean reset() {
        // Refuses while pending or running; otherwise clears the cancel flag and publishes a fresh
        // state.
        if (getState().executionState.pendingOrRunning()) {
            return false;
        } else {
            cancelRequested = false;
            stateObservable.setValue(new OperationState(this));
            return true;
        }
    }

    @Override
    public OperationState getState() {
        return stateObservable.getValue();
    }
}
