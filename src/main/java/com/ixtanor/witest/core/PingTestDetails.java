/*
 * Start and stop times in epoch milliseconds, and one Value per completed ping request.
 */
package com.ixtanor.witest.core;

import com.ixtanor.witest.entity.Value;
import com.ixtanor.witest.utils.AppendOnlyList;

public class PingTestDetails {
    public long startTimestamp;
    public long stopTimestamp;
    public AppendOnlyList<Value> individualResults = new AppendOnlyList<>();
}
