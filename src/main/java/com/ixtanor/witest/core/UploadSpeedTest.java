/*
 * Measures upload speed by streaming random bytes as the bodies of HTTP POST requests to
 * basePath/upload.php over one socket, for the warmup duration plus the main duration. Writes are
 * grouped into chunks. Once a chunk lasts more than chunkMinDuration milliseconds, its speed goes
 * into the warmup or main list and the write size is adjusted. A background thread logs the
 * server's response lines while the calling thread writes.
 */
package com.ixtanor.witest.core;

import android.util.Log;

import com.ixtanor.witest.entity.Value;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

public class UploadSpeedTest extends NetworkSpeedTest {
    public static final String TAG = "UploadSpeedTest";
    private long curChunkWritten;
    private long curChunkStartTime;
    private long writesMadeInChunk;
    final int contentArraySize = 1024 * 288;
    long chunkMinDuration = 16;
    /**
     * The body length declared in each POST header; once that many bytes are sent, a new POST
     * header follows on the same connection.
     */
    long defaultContentLength = 1000000000;
    private int singleWriteSize;


    public UploadSpeedTest(String host, final int port, String basePath, int desiredWarmupDuration, int desiredMainDuration) {
        super(host, port, basePath, desiredWarmupDuration, desiredMainDuration);
        // Starting write size in bytes, later halved or doubled per chunk within the range 1 to
        // contentArraySize.
        singleWriteSize = 1500;
    }


    /**
     * Returns the header length in characters, which equals the bytes sent because the header is
     * ASCII encoded as ISO-8859-1; the random x value makes each URL differ.
     */
    private int writePostRequest(OutputStreamWriter writer, long contentLength) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("POST " + basePath + "/upload.php?x=" + Math.random() + " HTTP/1.1\r\n");
        sb.append("User-Agent: curl/7.35.0\r\n");
        sb.append("Host: " + host + "\r\n");
        sb.append("Accept: */*\r\n");
        sb.append("Content-Length: " + contentLength + "\r\n");
        sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
        sb.append("Connection: keep-alive\r\n");
        sb.append("\r\n");
        writer.write(sb.toString());
        writer.flush();
        return sb.length();
    }

    private void startNewChunk(long startMillis) {
        curChunkStartTime = startMillis;
        curChunkWritten = 0;
        writesMadeInChunk = 0;
    }


    public void doUploadTest() throws IOException {
        Socket client = new Socket();
        try{
        client.setSoTimeout(DEFAULT_SOCKET_TIMEOUT);
        client.connect(new InetSocketAddress(host, port));
        OutputStream outputStream = client.getOutputStream();
        InputStream inputStream = client.getInputStream();
        // Started before the header is sent; the reading thread ends when a read throws, such as
        // when the socket closes.
        startReadingThread(inputStream);
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "ISO-8859-1");
        long contentByteArrayOffset = 0;
        long contentLength = defaultContentLength;
        writePostRequest(writer, contentLength);
        long targetDuration = desiredWarmupDuration + desiredMainDuration;
        long bytesTransferred = 0;
        byte[] contentByteArray = new byte[contentArraySize];
        Random random = new Random();
        random.nextBytes(contentByteArray);
        long startMillis = System.currentTimeMillis();
        boolean mainStage = false;
        details.startTimestamp = startMillis;
        startNewChunk(startMillis);
        setExtraData(Stage.WARMUP);
            while (true) {
                long startTime = System.currentTimeMillis();
                // Wraps to the start of the buffer when the next write could run past its end, so
                // the slice stays in range even after the write size changes.
                if (contentByteArrayOffset + singleWriteSize >= contentArraySize) {
                    contentByteArrayOffset = 0;
                }
                long written = 0;
                // With 1500-byte writes and 1000000000 bytes declared, the body ends after 666666
                // full writes and a 1000-byte tail, and then a new header is sent.
                if (contentLength == 0) {
                    // The request header is counted as written bytes
                    written = writePostRequest(writer, defaultContentLength);
                    contentLength = defaultContentLength;
                } else if (contentLength < singleWriteSize) {
                    outputStream.write(contentByteArray, (int) contentByteArrayOffset, (int) contentLength);
                    written = contentLength;
                    contentByteArrayOffset += written;
                    contentLength = 0;
                } else {
                    outputStream.write(contentByteArray, (int) contentByteArrayOffset, singleWriteSize);
                    written = singleWriteSize;
                    contentByteArrayOffset += written;
                    contentLength -= singleWriteSize;
                }
                bytesTransferred += written;
                curChunkWritten += written;
                writesMadeInChunk += 1;
                long currentTime = System.currentTimeMillis();
                long curChunkDuration = currentTime - curChunkStartTime;
                long elapsedMillis = currentTime - startMillis;
                long writeDuration = currentTime - startTime;
                // Chunk speed is in bits per millisecond, that is kilobits per second: 30000 bytes
                // over 20 ms gives 240000 / 20 = 12000.
                if (curChunkDuration > chunkMinDuration) {
                    Value value = new Value(currentTime, (curChunkWritten * 8) / curChunkDuration);
                    if (mainStage) {
                        details.mainChunkSpeeds.add(value);
                    } else {
                        details.warmupChunkSpeeds.add(value);
                    }
                    adjustSingleWriteSize(curChunkDuration, writesMadeInChunk);

                    startNewChunk(currentTime);

                    // The stage switch and the stop check happen only at a chunk boundary;
                    // continue skips the stop check in the iteration that starts the main stage.
                    if (elapsedMillis > desiredWarmupDuration && !mainStage) {
                        details.warmupBytesTransferred = bytesTransferred;
                        mainStage = true;
                        details.mainStageStartTimestamp = currentTime;
                        setExtraData(Stage.MAIN);
                        continue;
                    }
                    if (elapsedMillis > targetDuration) {
                        // Main bytes exclude warmup bytes; with the defaults, the loop stops once
                        // more than 18000 ms have elapsed.
                        details.mainBytesTransferred = bytesTransferred - details.warmupBytesTransferred;
                        details.stopTimestamp = currentTime;
                        break;
                    }
                }
            }
            // If an exception leaves the loop instead, success is not reported, but finally still
            // closes the socket.
            setCompletedSuccessfully(null);
        } finally {
            client.close();
        }
    }

    private void startReadingThread(InputStream inputStream) {
        final InputStream finalInputStream = inputStream;
        Runnable readRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    InputStreamReader reader = new InputStreamReader(finalInputStream, "ISO-8859-1");
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    while (true) {
                        String line = bufferedReader.readLine();
                        Log.d(TAG, line);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Reader exception");
                    return;
                }
            }
        };
        new Thread(readRunnable).start();
    }

    private void adjustSingleWriteSize(long curChunkDuration, long writesMadeInChunk) {
        // Measures writes per 16 ms slot, counting slots by integer division. A 40 ms chunk has 2
        // slots, so 3 writes give 1.5 and halve the size, while 10 writes give 5 and double it.
        double metric = (double) writesMadeInChunk / (curChunkDuration / chunkMinDuration);
        if (metric < 2) {
           singleWriteSize /= 2;
        } else if (metric > 4) {
           singleWriteSize *= 2;
        }
        // Clamps the size to the range 1 to contentArraySize so writes never index past the
        // buffer.
        if (singleWriteSize < 1) {
            Log.e(TAG, "bytesToWrite < 1");
            singleWriteSize = 1;
        } else if (singleWriteSize > contentArraySize) {
            singleWriteSize = contentArraySize;
        }
    }

    @Override
    protected void performOperation() throws Exception {
        doUploadTest();
    }
}
