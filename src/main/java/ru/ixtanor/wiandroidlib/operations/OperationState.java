/*
 * Mutable snapshot of an operation's progress, cloned and republished through the operation's
 * Observable on each change. The predicates combine executionState with executionResult, so the
 * finished checks hold only once the state is back to INACTIVE.
 */
package ru.ixtanor.wiandroidlib.operations;

/**
 * Base operation state class that
 * incorporates the general fields/variables
 * set for all the operations.
 */
public class OperationState implements Cloneable {

    public ExecutionState executionState = ExecutionState.INACTIVE;
    /**
     * Paired with INACTIVE, this default is what isWasNotStarted tests for; setPending and
     * setRunning set it to null while the operation is active.
     */
    public ExecutionResult executionResult = ExecutionResult.WAS_NOT_STARTED;
    public Operation operation;
    public Exception exception;


    public OperationState(Operation operation) {
        this.operation = operation;
    }

    @Override
    public OperationState clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the operation and exception references with the original.
        return (OperationState)super.clone();
    }


    public boolean isCompletedSuccessfully(){
        return executionState == ExecutionState.INACTIVE && executionResult == ExecutionResult.COMPLETED_SUCCESSFULLY;
    }

    public boolean isCompletedWithError(){
        return executionState == ExecutionState.INACTIVE && executionResult == ExecutionResult.COMPLETED_WITH_ERROR;
    }

    public boolean isCompleted() {
        return isCompletedSuccessfully() || isCompletedWithError();
    }

    public boolean isPendingOrRunning(){
        return executionState.pendingOrRunning();
    }

    public boolean isCanceled(){
        return executionState == ExecutionState.INACTIVE && executionResult == ExecutionResult.CANCELED;
    }

    public boolean isWasNotStarted(){
        return executionState == ExecutionState.INACTIVE && executionResult == ExecutionResult.WAS_NOT_STARTED;
    }
}
