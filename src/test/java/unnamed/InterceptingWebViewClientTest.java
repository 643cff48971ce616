/*
 * Tests InterceptingWebViewClient by passing hand-built WebResourceRequest objects to
 * shouldInterceptRequest and checking what comes back. The requests go to local HttpServer
 * instances, whose shared handler page answers each path prefix with a scripted redirect, error or
 * body, and records every path it receives in seen. A null response means the request was left to
 * the WebView. setUp must start the servers before any request, because base carries the port the
 * operating system assigns. tearDown stops both servers and clears the proxy properties that one
 * test sets.
 */
package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Against a server on 127.0.0.2 (and one on 127.0.0.1, which the client must leave alone). */
@RunWith(RobolectricTestRunner.class)
public class InterceptingWebViewClientTest {
  /**
   * Synchronized because page adds to it on the server's dispatch thread while the test thread
   * reads and clears it.
   */
  private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
  private final BinaryMessenger messenger = new BinaryMessenger();
  /**
   * Every message the client sends toward Dart is collected in messenger.toDart, which the
   * callback test reads.
   */
  private final InterceptingWebViewClient client =
      new InterceptingWebViewClient(new RequestDispatcher(RuntimeEnvironment.getApplication(), messenger));
  private HttpServer server;
  private HttpServer loopback;
  private String base;

  @Before
  public void setUp() throws Exception {
    server = serve("127.0.0.2");
    loopback = serve("127.0.0.1");
    base = "http://127.0.0.2:" + server.getAddress().getPort();
  }

  @After
  public void tearDown() {
    server.stop(0);
    loopback.stop(0);
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private HttpServer serve(String address) throws Exception {
    // Port 0 lets the operating system choose a free port, and backlog 0 takes the system default.
    HttpServer s = HttpServer.create(new InetSocketAddress(address, 0), 0);
    s.createContext("/", this::page);
    s.start();
    return s;
  }

  /**
   * The branches are checked in order, so a path is handled by the first prefix it matches. For
   * example, /sign redirects to /enclient/api/users/sso/login?ok, which ends in ?ok, skips the
   * /enc branch and gets "text". /loop grows to /loop1, /loop11 and so on without end. Each
   * /login? path redirects to /login?ticket=ST-1, which is itself a /login? path.
   */
  private void page(HttpExchange x) throws java.io.IOException {
    String path = x.getRequestURI().toString();
    String cookie = x.getRequestHeaders().getFirst("Cookie");
    seen.add(path);
    Headers h = x.getResponseHeaders();
    int status = 200;
    String type = "text/plain";
    String body = "";
    if (path.startsWith("/hop1")) {
      status = 302;
      h.add("Location", "hop2");
      h.add("Set-Cookie", "sid=42; Path=/");
    } else if (path.startsWith("/hop2")) {
      status = 301;
      h.add("Location", base + "/end");
    } else if (path.startsWith("/end")) {
      type = "text/css";
      body = "cookie " + cookie + "; agent " + x.getRequestHeaders().getFirst("User-Agent");
    } else if (path.startsWith("/loop") || path.startsWith("/login?")) {
      status = 302;
      h.add("Location", path.startsWith("/loop") ? path + "1" : "/login?ticket=ST-1");
    } else if (path.startsWith("/sign")) {
      status = 302;
      h.add("Location", "/enclient/api/users/sso/login?ok");
    } else if (path.startsWith("/enc") && !path.endsWith("?ok")) {
      status = 302;
      h.add("Location", path.startsWith("/enclient/") ? "/enc" : "/enclient/api/users/sso/login?from=enc");
    } else if (path.startsWith("/gone")) {
      status = 404;
      body = "gone";
    } else if (path.startsWith("/plain")) {
      type = "text/plain; charset=GBK";
      body = "\n  <!DOCTYPE html><html><body>timetable</body></html>";
    } else if (path.startsWith("/js/")) {
      type = "application/javascript";
      body = path.contains("history")
          ? "if(a)throw new Error(\"History.js Core has already been loaded\");" : "jQuery=1;";
    } else {
      body = "text";
    }
    h.set("Content-Type", type);
    byte[] b = body.getBytes(UTF_8);
    // A length of -1 tells HttpServer there is no body. A length of 0 would mean a chunked body
    // instead.
    x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
    x.getResponseBody().write(b);
    x.close();
  }

  private static WebResourceRequest request(String url, boolean mainFrame, String method, Map<String, String> headers) {
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      @Override public boolean isForMainFrame() { return mainFrame; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return method; }
      @Override public Map<String, String> getRequestHeaders() { return headers; }
    };
  }

  private WebResourceResponse get(String url, boolean mainFrame, Map<String, String> headers) {
    // A null WebView is passed, so the interception path cannot depend on a view.
    return client.shouldInterceptRequest(null, request(url.startsWith("/") ? base + url : url, mainFrame, "GET", headers));
  }

  private static String body(WebResourceResponse r) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    InputStream in = r.getData();
    // Reads one byte at a time until read returns -1, the end of the stream.
    for (int b; (b = in.read()) >= 0; ) out.write(b);
    return out.toString("UTF-8");
  }

  @Test
  public void followsRedirectsPassingCookiesBothWays() throws Exception {
    CookieManager.getInstance().setCookie(base, "pref=1");
    WebResourceResponse r = get("/hop1", false, Map.of("User-Agent", "ua-test", "X-Requested-With", "app"));
    assertEquals(200, r.getStatusCode());
    // the request's headers go with the first hop only; later hops get the WebView's agent
    assertTrue(body(r).startsWith("cookie pref=1; sid=42; agent Mozilla/"));
    // Each hop was fetched exactly once, and the relative Location hop2 was resolved against
    // /hop1.
    assertEquals(List.of("/hop1", "/hop2", "/end"), seen);
    assertTrue(CookieManager.getInstance().getCookie(base).contains("sid=42"));
    // The cookie went into CookieManager, and Set-Cookie is removed from the headers handed back.
    assertFalse(r.getResponseHeaders().containsKey("Set-Cookie"));
    // a main frame redirected to another path, an endless chain, and a main-frame error go native
    assertNull(get("/hop1", true, null));
    assertNull(get("/loop", false, null));
    // Three requests come from the first chain. One comes from the main-frame /hop1, which stops
    // at its redirect. Eleven come from the endless /loop chain before the client gives up.
    assertEquals(3 + 1 + 11, seen.size());
    assertNull(get("/gone", true, null));
    r = get("/gone", false, null);
    assertEquals(404, r.getStatusCode());
    assertEquals("gone", body(r));
  }

  @Test
  public void servesPlainTextHtmlAsHtmlOnTheMainFrame() throws Exception {
    WebResourceResponse r = get("/plain", true, null);
    assertEquals("text/html", r.getMimeType());
    assertEquals("text/html; charset=GBK", r.getResponseHeaders().get("Content-Type"));
    assertEquals("\n  <!DOCTYPE html><html><body>timetable</body></html>", body(r));
    // The same HTML-looking body in a subframe keeps its type. /text on the main frame does not
    // look like HTML and stays text/plain.
    assertEquals("text/plain", get("/plain", false, null).getMimeType());
    assertEquals("text/plain", get("/text", true, null).getMimeType());
  }

  @Test
  public void blocksRepeatedJqueryPerPageAndPatchesHistoryJs() throws Exception {
    Map<String, String> referer = Map.of("Referer", base + "/page");
    assertEquals("jQuery=1;", body(get("/js/jquery.min.js?v=1", false, referer)));
    // The query string differs, but a second jQuery from the same Referer page is still replaced.
    assertEquals("/* duplicate script blocked */", body(get("/js/jquery.min.js?v=2", false, referer)));
    assertEquals("jQuery=1;", body(get("/js/jquery.min.js", false, Map.of("Referer", base + "/other"))));
    // A different Referer, or a main-frame request, gets the real script.
    assertEquals("jQuery=1;", body(get("/js/jquery.min.js", true, referer)));
    // Starting the page again resets its record, so the next request gets jQuery again.
    client.onPageStarted(new WebView(RuntimeEnvironment.getApplication()), base + "/page", null);
    assertEquals("jQuery=1;", body(get("/js/jquery.min.js", false, referer)));
    assertEquals("if(a)return void console.log(\"History.js Core was already loaded\");",
        body(get("/js/jquery-history.js", false, null)));
  }

  @Test
  public void stopsTheEnclientSsoLoopAfterThreeWithANotice() throws Exception {
    // logins that complete are not a loop, however many there are
    for (int i = 0; i < 4; i++) assertEquals("text", body(get("/sign", false, null)));
    seen.clear();
    WebResourceResponse r = get("/enc", false, null);
    assertEquals(200, r.getStatusCode());
    assertTrue(body(r).contains("SSO 认证无法完成"));
    // /enc and the login path alternate: /enc, login, /enc, login, /enc, login, /enc. That is
    // seven requests, with three logins, before the client answers 200 with its notice.
    assertEquals(7, seen.size());
  }

  @Test
  public void leavesLoopbackCasTicketAndOtherMethodsToTheWebView() throws Exception {
    System.setProperty("http.proxyHost", "127.0.0.2");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    assertNull(get("http://127.0.0.1:" + loopback.getAddress().getPort() + "/text", false, null));
    assertNull(get("http://cas.school.test/login", true, null));
    assertNull(get("/cas/login", true, null));
    assertNull(get("/app?ticket=ST-1", true, null));
    assertNull(client.shouldInterceptRequest(null, request(base + "/text", false, "POST", null)));
    assertEquals(List.of(), seen);
    // This one is fetched once. Its redirect target carries a ticket, so it is handed back
    // unfollowed.
    assertNull(get("/login?from=app", true, null));
    // The ticket is refused only on the main frame; a subframe request with a ticket is fetched.
    assertEquals("text", body(get("/app?ticket=ST-1", false, null)));
    assertEquals(List.of("/login?from=app", "/app?ticket=ST-1"), seen);
  }

  @Test
  public void forwardsCallbacksToDartAndUsesTheWebViewAgent() throws Exception {
    WebView view = new WebView(RuntimeEnvironment.getApplication());
    // With this set, shouldOverrideUrlLoading claims main-frame navigations and lets subframes
    // through.
    client.overrideMainFrameUrls = true;
    client.onPageStarted(view, base + "/", null);
    client.onReceivedHttpError(view, request(base + "/gone", false, "GET", null),
        new WebResourceResponse("text/plain", "utf-8", 404, "Not Found", null, null));
    assertTrue(client.shouldOverrideUrlLoading(view, request(base + "/next", true, "GET", null)));
    assertFalse(client.shouldOverrideUrlLoading(view, request(base + "/frame", false, "GET", null)));
    client.onPageFinished(view, base + "/");
    // The callbacks are posted to the main looper, so nothing reaches Dart until it runs.
    assertEquals(0, messenger.toDart.size());
    shadowOf(Looper.getMainLooper()).idle();
    List<String> calls = new ArrayList<>();
    for (Object[] m : messenger.toDart) calls.add(m[0] + " " + m[1] + " " + m[2]);
    assertEquals(List.of("webview/client onPageStarted [" + base + "/]",
        "webview/client onReceivedHttpError [" + base + "/gone, 404]",
        "webview/client shouldOverrideUrlLoading [" + base + "/next, true]",
        "webview/client shouldOverrideUrlLoading [" + base + "/frame, false]",
        "webview/client onPageFinished [" + base + "/]"), calls);
    // Without a User-Agent header the client uses the view's settings agent. A header, when given,
    // takes its place.
    assertEquals("cookie null; agent " + view.getSettings().getUserAgentString(), body(get("/end", false, null)));
    assertEquals("cookie null; agent ua-test", body(get("/end", false, Map.of("User-Agent", "ua-test"))));
  }
}
