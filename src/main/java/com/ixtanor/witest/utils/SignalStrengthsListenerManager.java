/*
 * Shares one phone state listener among subscribers, so signal strength is registered with the
 * TelephonyManager only while at least one subscriber has resumed and not yet stopped. onResume
 * and onStop lock the subscriber set, so the emptiness check and the listen call happen together.
 * Each signal strength event first updates the cached GSM dBm value. It is then forwarded to every
 * listener given to addListener.
 */
package com.ixtanor.witest.utils;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shares a single android phone state listener among subscribers. The
 * listener is registered while at least one subscriber is active, and signal
 * strength events are forwarded to the registered listeners.
 */
public class SignalStrengthsListenerManager {

    private final TelephonyManager tel;

    /**
     * Last GSM reading in dBm; it is null until a GSM event arrives, and null again after a raw
     * reading of 99.
     */
    private Integer              gsmSignalStrength;
    private final MyPhoneStateListener       listener      = new MyPhoneStateListener();
    private final Map<Object, PhoneStateListener> listeners     = new ConcurrentHashMap<Object, PhoneStateListener>();
    private final Set<Object>                    subscribers   = Collections.newSetFromMap(new ConcurrentHashMap<Object, Boolean>());

    public SignalStrengthsListenerManager(TelephonyManager tel) {
        this.tel = tel;
    }

    public void onStop(Object subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
            listeners.remove(subscriber);
            if (subscribers.isEmpty()) tel.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    public void onResume(Object subscriber) {
        synchronized (subscribers) {
            // Emptiness is read before adding, so the listener is registered only when the count
            // goes from no subscribers to one; resuming a subscriber that is already present
            // changes nothing.
            final boolean shouldListen = subscribers.isEmpty();
            subscribers.add(subscriber);

            if (shouldListen) {
                tel.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }
    
    /**
     * Keyed by subscriber, so a second call with the same subscriber replaces its earlier
     * listener. onStop removes the subscriber's entry.
     */
    public void addListener(Object subscriber, PhoneStateListener listener) {
    	listeners.put(subscriber, listener);
    }

    public Integer getLastGsmSignalStrength() {
        return gsmSignalStrength;
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            if (signalStrength.isGsm()) {
                final int signal = signalStrength.getGsmSignalStrength();
                gsmSignalStrength = convertGsmSignalStrengthToDbm(signal);
            }
            // Forwarding runs for GSM and non-GSM events alike.
            for (PhoneStateListener listener: listeners.values()) {
            	listener.onSignalStrengthsChanged(signalStrength);
            }
        }
    }

    private Integer convertGsmSignalStrengthToDbm(Integer gsmSignalStrength) {
        // Example: a raw reading of 20 gives (113 - 40) * -1 = -73.
        return (gsmSignalStrength == null || gsmSignalStrength == 99) ? null : (113 - gsmSignalStrength * 2) * -1;
    }
}
