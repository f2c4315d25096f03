package ru.ixtanor.wiandroidlib.events;

/**
 * Event that transfers new value of some type.
 * Usually used with Observers/Observables
 */
public class EventValueChanged<Y> extends Event{

    /**
     * May be null, since observables accept null values.
     */
    private Y newValue;

    public EventValueChanged(Y newValue) {
        this.newValue = newValue;
    }

    public Y getNewValue() {
        return newValue;
    }
}
