package ru.ixtanor.wiandroidlib.events;

/**
 * Event listener interface
 */
public interface EventListener<T extends Event> {

    /**
     * May be called on whichever thread posted the event.
     */
    void onEvent(T event);
}
