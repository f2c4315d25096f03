/*
 * Resolves a host name with a time limit by running the blocking InetAddress lookup on a separate
 * worker thread and waiting for it for at most the given time. The worker stores either the
 * address or the lookup exception while holding the instance lock, and resolve reads them while
 * holding the same lock.
 */
package com.ixtanor.witest.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AddressResolver {
    private String hostName;
    private InetAddress resolvedAddress;
    private UnknownHostException exception;

    public AddressResolver(String hostName) {
        this.hostName = hostName;
    }

    /**
     * A timeout of 0 makes join wait until the lookup ends. If the wait ends first, or is
     * interrupted (the interrupt is swallowed), the worker keeps running and its later result is
     * not returned by this call.
     */
    public InetAddress resolve(long timeout) throws UnknownHostException {
        Thread t = new Thread(runnable);
        t.start();
        try {
            t.join(timeout);
        } catch (InterruptedException e) {
        }
        synchronized (this) {
            if (resolvedAddress != null) {
                return resolvedAddress;
            }
            if (exception != null) {
                throw exception;
            }
            throw new UnknownHostException("Timeout expired while resolving address " + hostName);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                InetAddress addr = InetAddress.getByName(hostName);
                synchronized (AddressResolver.this) {
                    resolvedAddress = addr;
                    exception = null;
                }
            } catch (UnknownHostException e) {
                synchronized (AddressResolver.this) {
                    resolvedAddress = null;
                    exception = e;
                }
            }
        }
    };
}
