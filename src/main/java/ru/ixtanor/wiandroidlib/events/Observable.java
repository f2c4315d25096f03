package ru.ixtanor.wiandroidlib.events;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Observable is an entity that holds
 * a value and publishes the EventValueChanged
 * event with the new value to all the listeners.
 *
 * Used together with the Observer.
 *
 * The initial value always must be passed
 * to the constructor.
 */
public class Observable<T> {

    private AtomicReference<T> valueRef;
    private Notifier notifier = new Notifier<EventValueChanged<T>>();

    public Observable(T initialValue) {
        valueRef = new AtomicReference<>(initialValue);
    }

    public synchronized T getValue() {
        return valueRef.get();
    }

    /**
     * The event is sent outside the lock, so listeners may see values out of order when setValue
     * races across threads.
     */
    public void setValue(T value) {
        synchronized (this) {
            valueRef.set(value);
        }
        EventValueChanged<T> event = new EventValueChanged<T>(value);
        notifier.notifyListeners(event);
    }

    /**
     * Package-private so observers subscribe through connect rather than directly.
     */
    void addObserver(Observer<? super T> listener) {
        notifier.addWeakListener(listener);
    }

    public void addWeakListener(EventListener<EventValueChanged<T>> listener) {
        notifier.addWeakListener(listener);
    }

    void removeObserver(Observer<? super T> listener) {
        notifier.removeWeakListener(listener);
    }

    public void removeWeakListener(EventListener<EventValueChanged<T>> listener) {
        notifier.removeWeakListener(listener);
    }

}
