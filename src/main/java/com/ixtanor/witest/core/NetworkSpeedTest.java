/*
 * Base type for timed transfer tests. It stores the target host, port, base path and the desired
 * warmup and main durations in milliseconds, and owns the SpeedTestDetails that a subclass fills
 * in. Subclasses report progress through the inherited extra data as a Stage value, WARMUP then
 * MAIN.
 */
package com.ixtanor.witest.core;

import ru.ixtanor.wiandroidlib.operations.ExtraDataOperation;

public abstract class NetworkSpeedTest extends ExtraDataOperation<NetworkSpeedTest.Stage> {



    /**
     * The default socket time-out value.
     */
    public static final int DEFAULT_SOCKET_TIMEOUT = 30000;

    /**
     * Zero until the full constructor sets it.
     */
    protected int port = 0;

    protected SpeedTestDetails details = new SpeedTestDetails();

    protected String host;
    protected String basePath;
    protected int desiredWarmupDuration;
    protected int desiredMainDuration;

    /**
     * Leaves the host and base path null and both durations zero.
     */
    protected NetworkSpeedTest() {
    }

    protected NetworkSpeedTest(String host, final int port, String basePath, int desiredWarmupDuration, int desiredMainDuration) {
        this.host = host;
        this.port = port;
        this.basePath = basePath;
        this.desiredWarmupDuration = desiredWarmupDuration;
        this.desiredMainDuration = desiredMainDuration;
    }

    public String getHost () {
        return host;
    }

    public int  getPort () {
        return port;
    }

    public String getBasePath () {
        return basePath;
    }

    public int  getDesiredWarmupDuration () {
        return desiredWarmupDuration;
    }

    public int  getDesiredMainDuration () {
        return desiredMainDuration;
    }

    public SpeedTestDetails getDetails () {
        return details;
    }

    public enum Stage {
        WARMUP,
        MAIN
    }


}
