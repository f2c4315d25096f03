/*
 * Outcome of an operation's last run; completed() is true for the two finished outcomes and false
 * for CANCELED and WAS_NOT_STARTED.
 */
package ru.ixtanor.wiandroidlib.operations;

/**
 * General operations' results
 */
public enum ExecutionResult {

    WAS_NOT_STARTED,
    CANCELED,
    COMPLETED_SUCCESSFULLY,
    COMPLETED_WITH_ERROR;

    public boolean completed() {
        return this == COMPLETED_SUCCESSFULLY || this == COMPLETED_WITH_ERROR;
    }

}
