/*
 * Measures download speed by sending hand-written HTTP/1.1 GET requests for a large image over one
 * raw socket and timing how fast the bytes arrive. Once 90% of the bytes expected so far have been
 * read, another request is queued on the executor, so data keeps flowing for the whole test. Reads
 * are grouped into chunks longer than 16 ms, and each chunk's speed is stored in details as a
 * warmup or main-stage point. After the test, ResultsHelper turns details into the final figures.
 */
package com.ixtanor.witest.core;

import android.util.Log;

import com.ixtanor.witest.WiTest;
import com.ixtanor.witest.entity.Value;
import com.ixtanor.witest.utils.ResultsHelper;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executor;

import ru.ixtanor.wiandroidlib.operations.SimpleOperation;

public class DownloadSpeedTest  extends NetworkSpeedTest {
    public static final String TAG = "DownloadSpeedTest";

    /**
     * Bytes read in the current chunk; this field, the start time and the read count are reset
     * together by startNewChunk.
     */
    private long curChunkRead;
    private long curChunkStartTime;

    private long readsMadeInChunk;

    /**
     * Number of bytes each image request adds to minBytesAvailableToDownload.
     */
    private static final int CONTENT_LENGTH_IMAGE_3500x3500 = 24262167;

    /**
     * A chunk is closed only after strictly more than this many milliseconds.
     */
    long chunkMinDuration = 16; // ms
    /**
     * Running total of the bytes expected from all requests sent so far.
     */
    private long minBytesAvailableToDownload = 0;

    public DownloadSpeedTest(String serverAddress, int portNumber, String path, int desiredWarmupDuration,
                             int desiredMainDuration)
    {
        super(serverAddress, portNumber, path, desiredWarmupDuration, desiredMainDuration);
    }

    private void writeImageRequest(OutputStreamWriter writer) throws IOException {
        // Math.random() in the query string makes each request URL differ from the others in the
        // test.
        writer.write("GET " + basePath + "/random3500x3500.jpg?x=" + Math.random() + " HTTP/1.1\r\n");
        writer.write("User-Agent: curl/7.35.0\r\n");
        writer.write("Host: " + host + "\r\n");
        writer.write("Accept: */*\r\n");
        writer.write("\r\n");
    }

    private void requestMoreContent(OutputStreamWriter writer) throws IOException {
        minBytesAvailableToDownload += CONTENT_LENGTH_IMAGE_3500x3500;

        writeImageRequest(writer);

        writer.flush();
    }

    private void requestMoreContentAsync(final OutputStreamWriter writer) throws IOException {
        // The total is raised on the reading thread before the write is queued, so the following
        // reads compare against the larger total and do not queue a second request.
        minBytesAvailableToDownload += CONTENT_LENGTH_IMAGE_3500x3500;

        Executor executor = WiTest.getInstance().getExecutor();

        executor.execute(new SimpleOperation() {
            @Override
            protected void performOperation() throws Exception {
                writeImageRequest(writer);
                writer.flush();
            }
        });

    }

    private void startNewChunk(long curTime) {
        curChunkStartTime = curTime;
        curChunkRead = 0;
        readsMadeInChunk = 0;
    }

    public void doDownloadTest() throws IOException {
        Socket client = new Socket();
        try {
        // Устанавливаем таймаут чтения
        client.setSoTimeout(DEFAULT_SOCKET_TIMEOUT);
        client.connect(new InetSocketAddress(host, port));

        OutputStream outputStream = client.getOutputStream();
        // ISO-8859-1 maps each character to one byte, so the request goes out byte for byte as
        // written.
        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "ISO-8859-1");
        requestMoreContent(writer);

        InputStream is = client.getInputStream();
        InputStreamReader streamReader = new InputStreamReader(is, "ISO-8859-1");
        BufferedReader reader = new BufferedReader(streamReader);

        // Читаем заголовки (пока без проверок)
        readHeaders(reader);

        // The durations are in milliseconds, matching elapsedTime; for example, a 2000 ms warmup
        // and an 8000 ms main stage end the loop at the first chunk boundary after 10000 ms.
        long totalTimeToWork = desiredWarmupDuration + desiredMainDuration;

        // Общее количество полученных байтов
        long totalRead = 0;
        // Буфер для чтения из сокета
        byte[] buffer = new byte[64*45*1024];

        Long curTime = System.currentTimeMillis();
        Long elapsedTime = 0L;

        boolean switched = false;

        details.startTimestamp = curTime;
        startNewChunk(curTime);
        setExtraData(Stage.WARMUP);

        while (true) {
            int readInThisTime = is.read(buffer);

            // Проврека окончания теста
            if (readInThisTime == -1) {
                //Когда не останется данных для чтения из сокета, функция
                //вернет -1 раньше времени: тест прерван
                throw new EOFException("Connection closed before the test ended");
            }

            totalRead += readInThisTime;
            curChunkRead += readInThisTime;
            readsMadeInChunk++;

            // For example, after the first request the total is 24,262,167 bytes; once more than
            // about 21,835,950 bytes have been read, a second request is queued and the total
            // becomes 48,524,334.
            if (((double)totalRead/minBytesAvailableToDownload > 0.9 )) {
                requestMoreContentAsync(writer);
            }

            curTime = System.currentTimeMillis();
            long curChunkTime = curTime - curChunkStartTime;
            elapsedTime = curTime - details.startTimestamp;

            if(curChunkTime > chunkMinDuration)
            {
                // Bits per millisecond equals kilobits per second; for example, 40,000 bytes in 20
                // ms gives 320,000 / 20 = 16,000, which is 16 Mbit/s. The long division drops any
                // fraction.
                Value curValue= new Value(curTime, curChunkRead*8/(curChunkTime));

                if(switched) {
                    // Опускаем точку в основной массив
                    details.mainChunkSpeeds.add(curValue);
                }
                else {
                    // Опускаем точку в разогревочный массив
                    details.warmupChunkSpeeds.add(curValue);
                }

                startNewChunk(curTime);

                // Если время завершения разогрева...
                if(elapsedTime > desiredWarmupDuration && ! switched) {
                    details.warmupBytesTransferred = totalRead;
                    switched = true;

                    // Переключаем режим. Фиксируем Timestamp начала основного теста.
                    details.mainStageStartTimestamp = curTime;
                    setExtraData(Stage.MAIN);
                } else
                // Если истекло общее время теста...
                if(elapsedTime > totalTimeToWork) {
                    details.mainBytesTransferred = totalRead - details.warmupBytesTransferred;

                    // Выставляем время стопа.
                    details.stopTimestamp = curTime;

                    // Выходим из цикла
                    break;
                }
            }
        }

        // No payload is passed here; the results stay in details for performOperation.
        setCompletedSuccessfully(null);
        } finally {
            client.close();
        }
    }

    private void readHeaders(BufferedReader reader) throws IOException {
        // Reads lines until the first blank one. The parsed Content-Length is only logged.
        String response = "";
        String curLine;
        Integer contentLength = -1;

        do {
            curLine = reader.readLine().trim();

            // Если это заголовок Content-Length, то запоминаем длину контетна
            if(curLine.startsWith("Content-Length:")) {
                String contentLengthStr = curLine.substring("Content-Length:".length());
                contentLength = Integer.valueOf(contentLengthStr.trim());
            }

            response += curLine + "\n";
        } while(! curLine.isEmpty());
        Log.d(TAG, response);
        Log.d(TAG,"Content-Length: " + contentLength);
    }

    /**
     * doDownloadTest must fill details before the three ResultsHelper computations read it.
     */
    @Override
    protected void performOperation() throws Exception {
        doDownloadTest();
        ResultsHelper.computeResultAvgByTotal(details);
        ResultsHelper.computeResultAsAvgWeighted(details);
        ResultsHelper.computeResultAsOokla(details);
    }




}
