package com.ixtanor.witest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Runs the paused main looper while the app's background work goes on, until a condition holds. */
public final class Wait {

    private Wait() {
    }

    /**
     * Idles before every check, so that results posted to the main thread are delivered. Fails
     * only after a failed check that comes past the deadline.
     */
    public static void until(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // With Robolectric's paused looper, callbacks posted from background threads run only
            // when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The sleep gives background threads time to make progress between checks.
            Thread.sleep(20);
        }
    }
}
