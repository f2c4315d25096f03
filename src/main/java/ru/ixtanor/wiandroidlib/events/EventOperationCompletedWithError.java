package ru.ixtanor.wiandroidlib.events;

import ru.ixtanor.wiandroidlib.operations.OperationState;

/**
 * Usually this event is posted
 * by OperationsActivityAggregator
 * when one of the operations
 * finishes with an error.
 */
public class EventOperationCompletedWithError extends Event {

    /**
     * The state snapshot of the operation that failed; its exception field holds the cause when
     * one was given.
     */
    public OperationState operationState;

    public EventOperationCompletedWithError(OperationState operationState) {
        this.operationState = operationState;
    }
}
