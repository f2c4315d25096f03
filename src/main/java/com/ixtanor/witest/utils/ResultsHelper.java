/*
 * Computes a single speed figure from a speed test's chunk measurements in three ways. These are a
 * time-weighted average of chunk speeds, total bytes over elapsed time, and a trimmed mean that
 * drops the slowest 30% and fastest 10% of chunks. All three work on the main stage, from
 * mainStageStartTimestamp to stopTimestamp.
 */
package com.ixtanor.witest.utils;

import android.util.Log;

import com.ixtanor.witest.core.SpeedTestDetails;
import com.ixtanor.witest.entity.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ResultsHelper {

    public static final String TAG = "ResultsHelper";

    /**
     * Orders values by their test result in ascending order, so the slowest chunks come first.
     */
    public static Comparator<Value> valueResultComparator = new Comparator<Value> () {
        @Override
        public int compare(Value lhs, Value rhs) {
            Comparable lr = (Comparable) lhs.getTestResult();
            Comparable rr = (Comparable) rhs.getTestResult();
            return lr.compareTo(rr);
        }
    };

    /**
     * An empty list gives 0 divided by 0, which is NaN in double arithmetic.
     */
    public static Double avg(List<Value> resultList) {
        double sum = 0;
        for (Value v : resultList) {
            sum += v.getTestResult().doubleValue();
        }
        return sum / resultList.size();
    }

    /**
     * Works on a sorted copy, so the input order is left alone. With 10 values, 3 are removed from
     * the low end and 1 from the high end, leaving indexes 3 to 8. The result is a subList view of
     * that copy.
     */
    public static List<Value> remove30pWorstAnd10pBest(List<Value> inputResult) {
        List<Value> result = new ArrayList<>(inputResult);
        Collections.sort(result, valueResultComparator);
        int numberOf30pElements = (int)(result.size() * 0.3);
        int numberOf10pElements = (int)(result.size() * 0.1);
        return result.subList(numberOf30pElements, result.size() - numberOf10pElements);
    }

    /**
     * Weights each chunk speed by the time since the previous chunk, with the first chunk measured
     * from the main stage start. Example: start 0, stop 300, chunks at 100 ms with speed 10 and at
     * 300 ms with speed 20 give (10·100 + 20·200) / 300 ≈ 16.67.
     */
    public static double computeResultAsAvgWeighted(SpeedTestDetails details) {
        long mainElapsedMillis = details.stopTimestamp - details.mainStageStartTimestamp;
        double avgWeighted = 0;
        long prevTimestamp = details.mainStageStartTimestamp;
        for (Value value : details.mainChunkSpeeds) {
            long curTimestamp = value.getTimestamp();
            long dur = curTimestamp - prevTimestamp;
            prevTimestamp = curTimestamp;
            avgWeighted += value.getTestResult().doubleValue() * dur;
        }
        avgWeighted /= mainElapsedMillis;
        Log.d(TAG, "ResultAsAvgWeighted goodput = " + avgWeighted + " bit/ms");
        return avgWeighted;
    }

    /**
     * Multiplies bytes by 8 to get bits per millisecond. For example, 1000 bytes over 4 ms gives
     * 2000 bit/ms.
     */
    public static double computeResultAvgByTotal(SpeedTestDetails details) {
        long mainElapsedMillis = details.stopTimestamp - details.mainStageStartTimestamp;
        long mainTotalRead = details.mainBytesTransferred;
        double goodput = 8 * mainTotalRead / mainElapsedMillis;
        Log.d(TAG, "ResultAvgByTotal goodput = " + goodput + " bit/ms");
        return goodput;
    }

    public static double computeResultAsOokla(SpeedTestDetails details) {
        double result = avg(remove30pWorstAnd10pBest(details.mainChunkSpeeds));
        Log.d(TAG, "ResultAsOokla goodput = " + result + " bit/ms");
        return result;
    }
}
