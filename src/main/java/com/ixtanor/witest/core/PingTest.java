/*
 * Measures latency with repeatCount sequential HTTP GET requests for basePath/latency.txt. Each
 * request uses a new socket that is closed afterwards, and every response is read to end of
 * stream. Half of each request's elapsed wall time is appended to details as one Value, and the
 * whole run is bracketed by start and stop timestamps.
 */
package com.ixtanor.witest.core;

import com.ixtanor.witest.entity.Value;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import ru.ixtanor.wiandroidlib.operations.SimpleOperation;

public class PingTest extends SimpleOperation {

    private int port = 0;

    protected PingTestDetails details = new PingTestDetails();

    private String host;
    private String basePath;
    private int repeatCount;


    public PingTest(String host, final int port, String basePath, int repeatCount) {
        this.host = host;
        this.port = port;
        this.basePath = basePath;
        this.repeatCount = repeatCount;
    }



    public void doPingTest() throws IOException {
        details.startTimestamp = System.currentTimeMillis();
        // A repeatCount of zero records no samples but still sets both timestamps.
        for (int i = 0; i < repeatCount; i++) {
            // Timing starts before connect, so connection setup is part of each sample.
            long startTime = System.currentTimeMillis();
            Socket client = new Socket();
            client.setSoTimeout(NetworkSpeedTest.DEFAULT_SOCKET_TIMEOUT);
            // An IOException from any request ends the loop, keeping earlier samples but leaving
            // stopTimestamp unset.
            try {
                client.connect(new InetSocketAddress(host, port));
                OutputStream outputStream = client.getOutputStream();
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, "ISO-8859-1");
                writer.write("GET " + basePath + "/latency.txt HTTP/1.1\r\n");
                writer.write("User-Agent: curl/7.35.0\r\n");
                writer.write("Host: " + host + "\r\n");
                writer.write("Connection: close\r\n");
                writer.write("Accept: */*\r\n");
                writer.write("\r\n");
                writer.flush();
                // The drain loop below runs until the server closes the connection, as Connection:
                // close asks, so each sample covers the full reply.
                InputStream inputStream = client.getInputStream();
                while (inputStream.read() != -1);
            } finally {
                client.close();
            }
            long endTime = System.currentTimeMillis();
            // Half the elapsed time: a request taking 80 ms records 40.
            long ping = (endTime - startTime)/2;
            details.individualResults.add(new Value(System.currentTimeMillis(), ping));
        }
        details.stopTimestamp = System.currentTimeMillis();
    }

    @Override
    protected void performOperation() throws Exception {
        doPingTest();
    }

    public PingTestDetails getDetails () {
        return details;
    }
}
