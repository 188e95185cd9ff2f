/*
 * Checks which RestApi callback a reply reaches and with what data. The replies are JSON and a 404
 * from the test server, an HTML page and an empty 200 from a local HttpServer, no server at all,
 * and a chunked reply cut off mid-body from a raw socket. A second test feeds bodies that do not
 * parse to Parser's methods and expects empty lists and blank models back, not exceptions.
 */
package com.info.enquireLearningTrust;

import com.info.enquireLearningTrust.application.Schudio;
import com.info.enquireLearningTrust.model_classes.SelectedSchModel;
import com.info.enquireLearningTrust.parsers.Parser;
import com.info.enquireLearningTrust.rest.NetworkResponse;
import com.info.enquireLearningTrust.rest.RestApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RestRulesTest extends AppTestBase {

    /** The outcome of one request: "ok:" or "error:" and what the listener got. */
    private String call(String path) {
        // A one-element array lets the anonymous listener store its result; "none" comes back if
        // neither callback ran before settle ended.
        String[] out = {"none"};
        new RestApi(app, new NetworkResponse() {
            public void onSuccess(String data, int code) { out[0] = "ok:" + data; }
            public void onError(String data, int code) { out[0] = "error:" + data; }
        }, 1, "GET", path, "").execute();
        settle();
        return out[0];
    }

    @Test
    public void restApiTellsDataFromHtmlEmptyFailingAndRefusedReplies() throws Exception {
        assertTrue(call("news/12").startsWith("ok:[{"));
        // an empty list reaches onSuccess: the screens say "No Result Found" themselves, the calendar draws an empty month
        assertEquals("ok:[]", call("news/27").trim());
        // School 999 is unknown to the test server, and onError receives the status code as its
        // data.
        assertEquals("error:404", call("news/999"));

        HttpServer html = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        html.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().equals("/page") ? "<html><body>Oops</body></html>".getBytes(StandardCharsets.UTF_8) : new byte[0];
            // In this HttpServer API a length of -1 means no body, so /empty answers 200 with
            // nothing after the headers.
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        html.start();
        try {
            // Schudio.BaseURL is a static field, so every later RestApi in this test goes to the
            // server it names.
            Schudio.BaseURL = "http://127.0.0.1:" + html.getAddress().getPort() + "/";
            // The trailing space in each expected message is part of the text onError receives.
            assertEquals("error:Server Exception ", call("page"));
            assertEquals("error:No Result Found ", call("empty"));
        } finally {
            html.stop(0);
        }
        serverDown();
        // A refused connection gives onError a null data string.
        assertEquals("error:null", call("news/12"));

        // a reply cut off part way through its body is an error, not the part that came
        try (ServerSocket cut = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    s.getInputStream().read(new byte[8192]);
                    // The chunk header "b" is hex for 11, the length of [{"id":1}, plus its
                    // newline. No closing zero-length chunk follows, and the socket closes when
                    // the try block ends, so the body stops short.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\nb\r\n[{\"id\":1},\n\r\n".getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }).start();
            Schudio.BaseURL = "http://127.0.0.1:" + cut.getLocalPort() + "/";
            assertTrue(call("news/12").startsWith("error:"));
        }
    }

    @Test
    public void parserGivesEmptyResultsForBodiesThatDoNotParse() {
        for (String bad : Arrays.asList("<html>Oops</html>", "", "{\"id\":1}", "[1,2]")) {
            // Summing the sizes fails the check if any parser returns a non-empty list; the
            // message names the body that was tried.
            assertEquals(bad, 0, Parser.getSchools(bad).size() + Parser.getNewsList(bad).size()
                    + Parser.getMessageList(bad).size() + Parser.getBlogs(bad).size() + Parser.getEvents(bad).size()
                    + Parser.getBlogCategory(bad).size() + Parser.getCalenderEvent(bad).size());
            SelectedSchModel school = Parser.getShoolDetail(bad, "12");
            // The id passed in comes back unchanged, while name and telephone are empty strings; a
            // null would show as "null" in the concatenation.
            assertEquals(bad, "12|", school.id + "|" + school.name + school.telephone);
            assertEquals(bad, "", Parser.getArticle(bad).title + Parser.getEventArtical(bad).content
                    + Parser.getMessageArticle(bad).url + Parser.getCalenderArticle(bad, "0").title);
            assertEquals(bad, "", Parser.getWebContent(bad));
        }
        // Surrounding spaces and the trailing newline are trimmed from a plain-text reply.
        assertEquals("Server down", Parser.getSubmitResponce(" Server down \n"));
    }
}
