/*
 * Results of a timed transfer test: byte totals, epoch-millisecond timestamps and chunk speed
 * samples, with the warmup and main stages recorded separately.
 */
package com.ixtanor.witest.core;

import com.ixtanor.witest.entity.Value;
import com.ixtanor.witest.utils.AppendOnlyList;

public class SpeedTestDetails {
    public long warmupBytesTransferred;
    public long mainBytesTransferred;
    public long startTimestamp;
    public long mainStageStartTimestamp;
    public long stopTimestamp;
    public AppendOnlyList<Value> warmupChunkSpeeds = new AppendOnlyList<>();
    public AppendOnlyList<Value> mainChunkSpeeds = new AppendOnlyList<>();
}
