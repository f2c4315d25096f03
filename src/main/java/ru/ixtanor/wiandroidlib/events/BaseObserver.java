/*
 * Observer that runs valueUpdated on whatever thread calls onEvent. connect swaps in a new
 * Observable, registers with it and immediately pushes that Observable's current value. onEvent
 * forwards the value to valueUpdated only while connected.
 */
package ru.ixtanor.wiandroidlib.events;

import android.util.Log;

/**
 * Default observer realization,
 * which doesn't call
 * valueUpdated method
 * in Handler's thread.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private Observable<? extends T> observable;

    @Override
    public void connect(Observable<? extends T> observable) {
        // Drops the previous registration first, so one observer never listens to two observables
        // at once.
        disconnect();
        this.observable = observable;
        observable.addObserver(this);
        onEvent(new EventValueChanged<>(observable.getValue()));   // call listener manually with initial state
    }

    @Override
    public void disconnect() {
        if (observable != null) {
            observable.removeObserver(this);
            observable = null;
        }
    }

    @Override
    public Observable<? extends T> getObservable() {
        return observable;
    }

    @Override
    public T getCurrentValue() {
        return observable != null ? observable.getValue() : null;
    }

    @Override
    public boolean isConnected() {
        return getObservable() != null;
    }

    @Override
    public void onEvent(EventValueChanged<T> event) {
        // Events that arrive after disconnect are logged and ignored.
        if (isConnected())
            valueUpdated(event.getNewValue());
        else
            Log.e("BaseObserver", "Not connected!");
    }
}
