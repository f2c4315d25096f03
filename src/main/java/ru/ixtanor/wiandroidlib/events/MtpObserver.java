package ru.ixtanor.wiandroidlib.events;

import android.util.Log;

/**
 * Default observer realization,
 * that calls valueUpdated method
 * in main thread via Handler.
 */
public abstract class MtpObserver<T> extends MainThreadProcessingListener<EventValueChanged<T>> implements Observer<T> {

    private Observable<? extends T> observable;

    @Override
    public void connect(Observable<? extends T> observable) {
        // Defaults to asynchronous delivery of the initial value.
        this.connect(observable, false);

    }

    /**
     * Connects the observer, and by default the observer will get the current value in the looper thread of his handler.
     * With syncInit set and the call made from that looper thread, the current value is delivered
     * synchronously during this call instead.
     */
    public void connect(Observable<? extends T> observable, boolean syncInit) {
        this.disconnect();
        this.observable = observable;
        observable.addObserver(this);
        // The synchronous path applies only on the main thread; from any other thread the value is
        // posted, whatever syncInit says.
        if(syncInit && Thread.currentThread().equals(handler.getLooper().getThread()))
            valueUpdated(observable.getValue());
        else
            onEvent(new EventValueChanged<>(observable.getValue()));   // call listener manually with initial state
    }

    @Override
    public void disconnect() {
        // Values of the old observable still queued must not follow a new connection's.
        handler.removeCallbacksAndMessages(this);
        if (observable != null) {
            observable.removeObserver(this);
            observable = null;
        }
    }

    @Override
    public boolean isConnected() {
        return getObservable() != null;
    }

    @Override
    public Observable<? extends T> getObservable() {
        return observable;
    }

    @Override
    public T getCurrentValue() {
        return observable != null ? observable.getValue() : null;
    }

    /**
     * Events posted while disconnect runs can arrive after it; those are logged and dropped.
     */
    @Override
    public void processEvent(EventValueChanged<T> event) throws Exception {
        if (isConnected())
            valueUpdated(event.getNewValue());
        else
            Log.e("MtpObserver", "Not connected!");
    }
}
