/*
 * Checks under Robolectric that an MtpObserver reconnected to a new Observable, before the main
 * looper runs, ends up reporting only the new Observable's value and none of the old one's.
 */
package ru.ixtanor.wiandroidlib.events;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MtpObserverTest {

    @Test
    public void aReconnectDropsTheValuesStillQueuedFromTheOldObservable() {
        final List<String> seen = new ArrayList<>();
        MtpObserver<String> observer = new MtpObserver<String>() {
            @Override
            public void valueUpdated(String value) {
                seen.add(value);
            }
        };
        Observable<String> old = new Observable<>("first");
        observer.connect(old);
        old.setValue("second");

        observer.connect(new Observable<>("new"), true);
        // Running the queued main-looper work delivers the values; the test expects "first" and
        // "second" to have been dropped by the reconnect, so "new" is the only value seen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("new"), seen);
    }
}
