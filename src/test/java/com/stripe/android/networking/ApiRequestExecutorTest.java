/*
 * Tests ApiRequestExecutor.Default against real sockets on the loopback interface. The first test
 * runs a JDK HttpServer that echoes the request method and body back. It expects a file upload to
 * return status 201 and the body "POST receipt". The second test sends a request to a port whose
 * socket was just closed. It expects the resulting IOException to come back wrapped in an
 * APIConnectionException.
 */
package com.stripe.android.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.stripe.android.exception.APIConnectionException;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

public class ApiRequestExecutorTest {

    @Test
    public void executeReturnsTheServersResponse() throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress() when
        // the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/files", exchange -> {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[256];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    received.write(buffer, 0, n);
                }
            }
            // The reply echoes what arrived: method POST with body receipt gives "POST receipt",
            // so one assertion checks both the method and the bytes that were sent.
            byte[] answer = (exchange.getRequestMethod() + " " + received).getBytes(StandardCharsets.UTF_8);
            // The status is 201 rather than 200, so the assertion shows the code is taken from the
            // server's reply.
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/files";
            StripeResponse response = new ApiRequestExecutor.Default().execute(
                    new FileUploadRequest(url, "receipt".getBytes(StandardCharsets.UTF_8)));
            assertEquals(201, response.code);
            assertEquals("POST receipt", response.body);
        } finally {
            // A delay of 0 stops the server at once, and the finally block runs even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void executeWrapsAnIoFailure() throws IOException {
        // Binding and then closing leaves a loopback port with nothing listening, so the
        // connection is refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/v1/charges?amount=5";
        closed.close();
        try {
            new ApiRequestExecutor.Default().execute(new ApiRequest("GET", url));
            fail("no exception");
        } catch (Exception e) {
            assertTrue(e instanceof APIConnectionException);
            // Only the part before '?' is required in the message, so "…/v1/charges?amount=5" must
            // show up as "…/v1/charges".
            assertTrue(e.getMessage().contains(url.substring(0, url.indexOf('?'))));
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
