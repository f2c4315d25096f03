package ru.ixtanor.wiandroidlib.events;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

/**
 * Base class for main thread processing (MTP) listeners.
 *
 * This class is intended for cases in which it is necessary
 * to handle events received from background threads.
 *
 * For this purpose, class-components can, instead of a regular
 * listener, extend MainThreadProcessingListener.
 *
 * And, if successfully registered to listen to the necessary
 * events, you should override the method processEvent, which is
 * already guaranteed to receive the events in the main (UI) thread.
 */
public abstract class MainThreadProcessingListener<T extends Event> implements EventListener<T> {

    public static final String TAG = "MainThreadProcessingListener";
    /**
     * One handler on the main looper shared by every listener, so all processEvent calls run on
     * the UI thread in post order.
     */
    protected static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Final so subclasses cannot skip the thread hop; they override processEvent instead.
     */
    @Override
    public final void onEvent(final T event) {
        // Posted with this listener as the token, so a subclass can drop what is still queued.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught and logged here so a failing listener cannot crash the
                // main looper.
                try{
                    processEvent(event);
                }catch (Exception e){
                    Log.e(TAG, "Caught exception while processing event: ", e);
                }
            }
        }, this, SystemClock.uptimeMillis());
    }

    /**
     * This method is already guaranteed to receive the events in the main (UI) thread.
     */
    public abstract void processEvent(T event) throws Exception;
}
