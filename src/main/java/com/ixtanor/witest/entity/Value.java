package com.ixtanor.witest.entity;

/**
 * One sample of a test: when it was taken (epoch ms) and its result (ms for ping, kbit/s for
 * speeds). The result is kept as the Long it was given, so callers may unbox it to long.
 */
public class Value {

    private final long timestamp;
    private final Long testResult;

    public Value(long timestamp, long testResult) {
        this.timestamp = timestamp;
        // Autoboxed from a primitive here, so the stored result is never null and callers can
        // unbox it safely.
        this.testResult = testResult;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Long getTestResult() {
        return testResult;
    }
}
