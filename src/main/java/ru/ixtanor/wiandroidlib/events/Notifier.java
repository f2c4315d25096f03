package ru.ixtanor.wiandroidlib.events;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Notifier manages weakly referenced listeners and notifies
 * them about events. Events extend Event while listeners must
 * implement the EventListener interface.
 */
public class Notifier<T extends Event> {

    /**
     * Copy-on-write lets notifyListeners iterate without locking while adds and removes run
     * concurrently.
     */
    private List<WeakReference<EventListener<? super T>>> listeners = new CopyOnWriteArrayList<>();           // "use when iteration operations far outnumber mutation operations"

    /**
     * Only a weak reference is kept, so the caller must hold a strong reference or the listener
     * will be collected silently.
     */
    public synchronized void addWeakListener(EventListener<? super T> listener) {
        listeners.add(new WeakReference<EventListener<? super T>>(listener));
    }

    /**
     * Matches by identity and removes only the first matching entry; cleared references are never
     * pruned here.
     */
    public synchronized void removeWeakListener(EventListener<T> listener) {
        for (WeakReference<EventListener<? super T>> listenerRef : listeners) {
            if (listenerRef.get() == listener) {
                listeners.remove(listenerRef);
                break;
            }
        }
    }

    /**
     * Runs listeners on the calling thread outside any lock; listeners already collected are
     * skipped.
     */
    public void notifyListeners(final T event) {
        for (WeakReference<EventListener<? super T>> listenerRef : listeners) {
            EventListener<? super T> listener = listenerRef.get();
            if (listener != null)
                listener.onEvent(event);
        }
    }
}
