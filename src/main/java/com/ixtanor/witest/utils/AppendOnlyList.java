package com.ixtanor.witest.utils;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.ixtanor.wiandroidlib.events.Observable;

/**
 * A list filled by one writer thread and read from other threads (the main thread). Elements can
 * only be appended; the size observable starts at 0 and is set only after the new element is
 * stored, so get(size - 1) is always readable.
 */
public class AppendOnlyList<T> extends AbstractList<T> {

    /**
     * Copy-on-write lets readers iterate while the writer appends, at the cost of copying the
     * array on each add.
     */
    private final List<T> items = new CopyOnWriteArrayList<>();
    private final Observable<Integer> sizeObservable = new Observable<>(0);

    /**
     * Only add is overridden; the set and remove inherited from AbstractList throw
     * UnsupportedOperationException.
     */
    @Override
    public boolean add(T item) {
        items.add(item);
        sizeObservable.setValue(items.size());
        return true;
    }

    @Override
    public T get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    public Observable<Integer> getSizeObservable() {
        return sizeObservable;
    }
}
