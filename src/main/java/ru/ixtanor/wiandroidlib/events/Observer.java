package ru.ixtanor.wiandroidlib.events;

/**
 * This interface is implemented by all
 * entities that are able to receive
 * events from observables and connect
 * themselves to them. The singular value
 * of this interface is that it converts
 * raw EventValueChanged events
 * into UI updates calls
 * (e.g., TextView.setText(...)).
 */
public interface Observer<T> extends EventListener<EventValueChanged<T>> {

    /**
     * Implementations disconnect from any previous observable first and deliver the current value
     * right away.
     */
    void connect(Observable<? extends T> observable);


    void disconnect();

    /**
     * Returns null when not connected
     */
    Observable<? extends T> getObservable();

    /**
     * May return null
     */
    T getCurrentValue();

    boolean isConnected();

    /**
     * Called with each new value, which may be null.
     */
    void valueUpdated(T newValue);
}
