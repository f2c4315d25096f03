/*
 * Publishes one ExecutionState summarising a set of operations: RUNNING if any is running,
 * otherwise PENDING if any is pending, otherwise INACTIVE. It registers as a weak listener on each
 * operation's state Observable and recomputes the summary on every state change. Separately, it
 * forwards each state that reports completion with error to its own listeners. Registrations are
 * weak references, so events keep arriving only while something else holds the aggregator.
 */
package ru.ixtanor.wiandroidlib.operations;

import java.util.ArrayList;
import java.util.List;

import ru.ixtanor.wiandroidlib.events.EventListener;
import ru.ixtanor.wiandroidlib.events.EventOperationCompletedWithError;
import ru.ixtanor.wiandroidlib.events.EventValueChanged;
import ru.ixtanor.wiandroidlib.events.Notifier;
import ru.ixtanor.wiandroidlib.events.Observable;

/**
 * This class is used when we want to aggregate
 * states of some operations and to set the activity
 * aggregate state accoridingly. In particular,
 * use this class to determine whether some activity
 * has some operations actually running or pending.
 */
public class OperationsActivityAggregator extends Observable<ExecutionState>
        implements EventListener<EventValueChanged<OperationState>>
{

    private List<Operation> operationsList = new ArrayList<>();
    private Notifier<EventOperationCompletedWithError> operationExceptionNotifier = new Notifier<>();

    public OperationsActivityAggregator(){
        super(ExecutionState.INACTIVE);
    }

    public synchronized <T extends OperationState> void addOperation(Operation operation){
        operationsList.add(operation);
        operation.getStateObservable().addWeakListener(this);
        // Recomputed at once, so adding an operation that is already running sets RUNNING without
        // waiting for its next change.
        checkOperationsState();
    }

    public synchronized void removeOperation(Operation operation){
        operationsList.remove(operation);
        operation.getStateObservable().removeWeakListener(this);
        checkOperationsState();
    }

    public synchronized void removeAllOperations(){
        for (Operation<OperationState> operation : operationsList)
            operation.getStateObservable().removeWeakListener(this);
        operationsList.clear();
        checkOperationsState();
    }

    public void addWeakOperationCompletedWithExceptionListener(EventListener<EventOperationCompletedWithError> listener) {
        operationExceptionNotifier.addWeakListener(listener);
    }

    public void removeWeakOperationCompletedWithExceptionListener(EventListener<EventOperationCompletedWithError> listener) {
        operationExceptionNotifier.removeWeakListener(listener);
    }

    @Override
    public void onEvent(EventValueChanged<OperationState> event) {
        OperationState newState = event.getNewValue();

        if (newState != null) {
            if (newState.isCompletedWithError()) {
                EventOperationCompletedWithError outEvent = new EventOperationCompletedWithError(newState);
                // Runs on the thread that changed the operation's state, since Notifier calls
                // listeners synchronously.
                operationExceptionNotifier.notifyListeners(outEvent);
            }
        }

        // Rescans every operation's current state rather than relying on the event value alone.
        checkOperationsState();
    }

    private synchronized void checkOperationsState(){
        boolean havePending = false;

        // For example, PENDING, INACTIVE, RUNNING gives RUNNING at the third item; PENDING,
        // INACTIVE gives PENDING; an empty list gives INACTIVE.
        for (Operation operation : operationsList) {
            OperationState state = operation.getState();

            switch (state.executionState) {

                case RUNNING:
                    setValue(ExecutionState.RUNNING);
                    return;

                case PENDING:
                    havePending = true;
            }
        }

        ExecutionState aggregatedState = ExecutionState.INACTIVE;

        if (havePending)
            aggregatedState = ExecutionState.PENDING;

        // setValue notifies listeners even when the summary has not changed.
        setValue(aggregatedState);
    }
}
