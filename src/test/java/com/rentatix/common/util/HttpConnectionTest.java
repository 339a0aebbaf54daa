/*
 * Runs HttpConnection against an in-process HTTP server on a free loopback port. The server
 * records each request as method, URI and body, and answers 201 "ok". GETs must gain a _t
 * timestamp parameter. POSTs send either URL-encoded form fields or a raw string body. A refused
 * connection must reach the callback as code -1 with an empty result.
 */
package com.rentatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpConnectionTest {
    private HttpServer server;
    private String base;
    /** What the server saw, as "METHOD uri body". */
    private final BlockingQueue<String> requests = new ArrayBlockingQueue<String>(4);
    /** What the callback got, as "code result". */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(4);
    private final HttpConnection.CallbackListener callback = (responseCode, result) -> answers.add(responseCode + " " + result);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the bound port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
            byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void getAddsATimestampToTheQuery() throws Exception {
        // exec(false) is checked with a plain poll, so its callback must already have run when
        // exec returns; exec(true) is given up to five seconds to answer.
        HttpConnection.create(base, callback).exec(false);
        assertEquals("201 ok", answers.poll());
        // The trailing space is the empty GET body.
        assertTrue(requests.poll().matches("GET /api\\?_t=\\d+ "));

        HttpConnection.create(base + "?x=1", callback).exec(true);
        assertEquals("201 ok", answers.poll(5, TimeUnit.SECONDS));
        // When a query is already present, the timestamp is joined with & rather than ?.
        assertTrue(requests.poll().matches("GET /api\\?x=1&_t=\\d+ "));
    }

    @Test
    public void postSendsFormFieldsOrABody() throws Exception {
        HttpConnection.create(base, Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1 2"), new BasicNameValuePair("b", "é")), callback).exec(false);
        // Fields are form-encoded in UTF-8: the space becomes +, and é becomes its two bytes
        // %C3%A9.
        assertEquals("POST /api a=1+2&b=%C3%A9", requests.poll());
        HttpConnection.create(base, "{\"a\":1}", callback).exec(false);
        assertEquals("POST /api {\"a\":1}", requests.poll());
        assertEquals("201 ok", answers.poll());
    }

    @Test
    public void transportFailureGivesMinusOneAndNothing() throws Exception {
        int port;
        // Closing the socket frees the port again, so a connection to it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        HttpConnection.create("http://127.0.0.1:" + port + "/", callback).exec(false);
        // The result after -1 is empty, which leaves "-1 " with a trailing space.
        assertEquals("-1 ", answers.poll());
    }
}
