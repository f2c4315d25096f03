package ru.ixtanor.wiandroidlib.operations;

/**
 * The states in which operations can be
 * INACTIVE is used when an operation was just created
 * and wasn't actually started at all.
 */
public enum ExecutionState {

    INACTIVE,
    PENDING,
    RUNNING;

    /**
     * INACTIVE is the only state in which reset is allowed.
     */
    public boolean pendingOrRunning() {
        return this == PENDING || this == RUNNING;
    }


}
