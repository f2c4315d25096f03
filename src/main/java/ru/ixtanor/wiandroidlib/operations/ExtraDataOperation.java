package ru.ixtanor.wiandroidlib.operations;

import org.apache.commons.lang3.ObjectUtils;

import ru.ixtanor.wiandroidlib.events.Observable;

/**
 * An operation that can contain additional information about its runtime.
 * For cases when the state in the operation logic itself is not a key factor/condition.
 * For this additional data field must be created in ExtraDataOperationState and changed by it from the started operation.
 */
public abstract class ExtraDataOperation<T> extends AbsOperation<ExtraDataOperationState<T>> {

    private Observable<ExtraDataOperationState<T>> stateObservable;

    /**
     * The initial state refers back to this operation before subclass constructors have run.
     */
    protected ExtraDataOperation(){
        stateObservable = new Observable<>(new ExtraDataOperationState<>(this));
    }

    /**
     * Sets an operation as canceled.
     */
    protected void setCanceled(T  extraData) {
        ExtraDataOperationState<T> newState = new ExtraDataOperationState<>(this);
        newState.executionState = ExecutionState.INACTIVE;
        newState.executionResult = ExecutionResult.CANCELED;
        newState.extraData = extraData;
        stateObservable.setValue(newState);
    }

    protected void setCompletedSuccessfully(T extraData) {
        ExtraDataOperationState<T> newState = new ExtraDataOperationState<>(this);
        newState.executionState = ExecutionState.INACTIVE;
        newState.executionResult = ExecutionResult.COMPLETED_SUCCESSFULLY;
        newState.extraData = extraData;
        stateObservable.setValue(newState);
    }

    protected void setCompletedWithError(T extraData) {
        ExtraDataOperationState<T> newState = new ExtraDataOperationState<>(this);
        newState.executionState = ExecutionState.INACTIVE;
        newState.executionResult = ExecutionResult.COMPLETED_WITH_ERROR;
        newState.extraData = extraData;
        stateObservable.setValue(newState);
    }

    /**
     * Set this extra data without setting new state for this operation.
     * Be careful when using it.
     */
    protected void setExtraData(T  extraData) {
        // Keeps the execution state and result and changes only the payload; observers still
        // receive a change event.
        ExtraDataOperationState<T> clonedState = ObjectUtils.clone(getState());
        clonedState.extraData = extraData;
        stateObservable.setValue(clonedState);
    }

    /**
     * Removes all the information from this operation.
     * The operation state is set to INACTIVE and WAS_NOT_STARTED.
     * @return True if the reset succeeded, false if the operation is pending or running.
     */
    @Override
    public boolean reset() {
        // Refuses to reset while pending or running so a live run does not lose its state.
        if (getState().executionState.pendingOrRunning()) {
            return false;
        } else {
            cancelRequested = false;
            stateObservable.setValue(new ExtraDataOperationState<T>(this));
            return true;
        }
    }

    @Override
    public Observable<ExtraDataOperationState<T>> getStateObservable() {
        return stateObservable;
    }
}
