/*
 * Serves a WebView's GET loads itself, through its own HttpURLConnection requests. It follows
 * redirects hop by hop, syncs cookies both ways with CookieManager and returns a
 * WebResourceResponse; returning null lets WebView load the request natively. Most lifecycle and
 * error callbacks only post a task with an integer code to dispatcher.executor. Shared mutable
 * state links the callbacks to interception: userAgent cached at page start, seenScriptKeys for
 * dropping repeated scripts within one page load, and ssoRedirectCount, which spans requests. The
 * static helpers classify URLs, compare redirect targets and sniff HTML bodies for the
 * interception path.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public final class InterceptingWebViewClient extends WebViewClient {
    public static final AllowAllHostnameVerifier allowAllHostnameVerifier = new AllowAllHostnameVerifier();
    public static SSLContext sslContext;

    /**
     * Receives every event task through its executor; the executor's context also supplies the
     * default User-Agent when none is cached.
     */
    public final RequestDispatcher dispatcher;

    // 缓存 WebView 的 UA，供拦截请求时使用
    public volatile String userAgent = null;

    /**
     * enclient SSO 重定向计数器
     * 超过 3 次时返回提示页，阻止重定向循环
     */
    public volatile int ssoRedirectCount = 0;

    /**
     * Holds keys from buildScriptKey for the current page load. A failed add means the key was
     * already present, so the script is a repeat. The set is cleared in onPageStarted and filled
     * from shouldInterceptRequest, which WebView calls off the UI thread, hence a concurrent set.
     */
    public final ConcurrentHashMap.KeySetView seenScriptKeys = ConcurrentHashMap.newKeySet();

    /**
     * Returned by shouldOverrideUrlLoading for main-frame navigations: true cancels WebView's own
     * navigation, and false lets it proceed.
     */
    public boolean overrideMainFrameUrls = false;

    public InterceptingWebViewClient(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /** 检测 ticket= 参数 */
    public static boolean isTicketUrl(String queryOrUrl) {
        // Matching ignores case, and ticket must be the first parameter or follow an ampersand.
        // For example, "a=1&TICKET=x" matches, while "myticket=x" and "a=1;ticket=x" do not.
        if (queryOrUrl == null || queryOrUrl.isEmpty()) return false;
        String lower = queryOrUrl.toLowerCase();
        return lower.startsWith("ticket=") || lower.contains("&ticket=");
    }

    /** 归一化 URL 用于比较（忽略协议和查询参数，host 转小写，去除尾部斜杠） */
    public static String normalizeUrl(String url) {
        try {
            URL u = new URL(url);
            String host = u.getHost() != null ? u.getHost().toLowerCase() : "";
            int port = u.getPort();
            String path = trimTrailingSlash(u.getPath());
            return host + (port != -1 ? ":" + port : "") + path;
        } catch (Exception e) {
            // 降级：直接处理字符串
            String lower = url;
            int qi = lower.indexOf('?');
            int hi = lower.indexOf('#');
            int cut = lower.length();
            if (qi >= 0) cut = qi;
            if (hi >= 0 && hi < cut) cut = hi;
            return lower.substring(0, cut);
        }
    }

    /**
     * 检测统一身份认证（CAS/SSO/ZTrust）域名
     * 这类域名不应该被拦截，WebView 原生处理才能正确传递 cookie 和完成 SSO 流程
     */
    public static boolean isSsoUrl(String url) {
        // Host rules are checked first. For example, "login.sso.example.edu" matches through
        // ".sso.", and a host merely containing "sso" without the dots does not.
        if (url == null || url.isEmpty()) return false;
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if (host != null) {
                String h = host.toLowerCase();
                // sso.xxx / xxx.sso.xxx / cas.xxx / ztrust.xxx 等常见统一身份认证域名
                if (h.startsWith("sso.") || h.contains(".sso.")
                    || h.startsWith("cas.") || h.contains(".cas.") || h.contains("casx")
                    || h.startsWith("ztrust.") || h.contains(".ztrust.")
                    || h.contains("qaxtrust")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // fallback to path-based detection
        }
        // 路径级特征识别
        String lower = url.toLowerCase();
        // Reached when the URL does not parse or the host matched no rule; this check scans the
        // whole lowercased string, query included.
        if (lower.contains("/casx/") || lower.contains("qaxtrustsso")) {
            return true;
        }
        return false;
    }

    /**
     * 检测教务系统（kingosoft 等）辅助资源 URL
     */
    public static boolean isKingoAssetUrl(String url) {
        // These are plain substring tests on the full lowercased URL, so a marker in the query
        // string, such as "menucode=", counts as well.
        if (url == null || url.isEmpty()) return false;
        String lower = url.toLowerCase();
        return lower.contains("jkingo")
                || lower.contains("jwutil.js")
                || lower.contains("setrootpath.jsp")
                || lower.contains("xkjg.wdkb")
                || lower.contains("teacherstudentmenu")
                || lower.contains("/kingosoft")
                || lower.contains("/custom/js/")
                || lower.contains("/custom/bootstrap/")
                || lower.contains("/frame/jw/")
                || lower.contains("menucode=");
    }

    /**
     * 检测 vue-cli chunk/vendors 哈希脚本（如 chunk-xxx.hash.js）
     */
    public static boolean isChunkScriptUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        String normalized = normalizeUrl(url).toLowerCase();
        // vue-cli 构建的 chunk 文件命名模式：xxx.[8位hex哈希].js
        return normalized.matches(".*\\.[0-9a-f]{8}\\.js$")
                || normalized.contains("/chunk-")
                || normalized.contains("chunk-vendors");
    }

    /**
     * 根据响应内容判断是否为 HTML 页面
     * 使用标准 HTML 文档特征检测，不依赖特定 webvpn 路径
     * 支持普通 HTML 页面和 locationUrl 跳转页（包含脚本重定向的短页面）
     */
    public static boolean isHtmlContent(String body) {
        // 跳过 BOM
        if (body.startsWith("\uFEFF")) {
            body = body.substring(1);
        }
        // 去除开头空白字符
        int start = 0;
        while (start < body.length() && Character.isWhitespace(body.charAt(start))) {
            start++;
        }
        if (start > 0) {
            body = body.substring(start);
        }
        if (body.isEmpty()) return false;
        // For example, "  <HTML lang=..." becomes "<html lang=..." after trimming and lowercasing,
        // and so passes the "<html" prefix test.
        String lower = body.toLowerCase();
        // 标准 HTML 文档特征
        if (lower.startsWith("<!doctype html")
                || lower.startsWith("<html")
                || lower.startsWith("<head")
                || lower.startsWith("<script")
                || lower.startsWith("<body")) {
            return true;
        }
        // locationUrl 跳转页特征：包含 locationUrl 且包含 webvpn 或 HTML 标签
        if (lower.contains("locationurl")
                && (lower.contains("webvpn") || lower.contains("<html") || lower.contains("<script"))) {
            return true;
        }
        return false;
    }

    /** 去除 URL 尾部斜杠 */
    public static String trimTrailingSlash(String path) {
        // At most one trailing slash is removed: "/a//" becomes "/a/", "/" stays "/", and null or
        // empty becomes "/". Paths therefore compare equal with or without a final slash.
        if (path == null || path.isEmpty()) return "/";
        if (path.length() > 1 && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * 生成脚本去重 key（Referer + 脚本地址），不参与去重时返回 null
     */
    public static String buildScriptKey(Map<String, String> headers, String url) {
        // chunk/vendors 脚本和 SSO 脚本不参与去重
        if (isChunkScriptUrl(url) || isSsoUrl(url)) {
            return null;
        }
        if (isKingoAssetUrl(url)) {
            // 教务系统辅助资源不参与去重
            return null;
        }
        String normalized = url.toLowerCase();
        if (isChunkScriptUrl(url)) {
            return null;
        }
        // 只对已知的可能重复加载的脚本建立 key
        if (!normalized.contains("jquery-history")
                && !normalized.contains("beangle")
                && !normalized.contains("struts")
                && !normalized.contains("jquery")) {
            return null;
        }

        String referer = null;
        if (headers != null) {
            // The Referer lookup ignores case, because header names in the request map can arrive
            // in any case.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if ("Referer".equalsIgnoreCase(header.getKey())) {
                    referer = header.getValue();
                    break;
                }
            }
        }
        if (referer == null || referer.isEmpty() || isKingoAssetUrl(referer) || isSsoUrl(referer)) {
            return null;
        }
        // Both parts are normalized, so query strings are ignored. For example, "jquery.js?v=1"
        // and "jquery.js?v=2" requested from the same page yield the same key, and the second is
        // blocked.
        return normalizeUrl(referer) + "\n" + normalizeUrl(url);
    }

    /**
     * 判断主框架重定向目标是否应交由 WebView 原生处理（跨域、协议或路径变化）
     */
    public static boolean isRedirectMismatch(WebResourceRequest request, String locationUrl) {
        try {
            URL location = new URL(locationUrl);

            // SSO 特殊放行：Location 包含 ticket= 参数的跳转必须让浏览器原生处理
            Uri locUri = Uri.parse(locationUrl);
            // Both the decoded and the raw query are tested, so a ticket parameter is found
            // whichever form holds it.
            if (locUri != null && (isTicketUrl(locUri.getQuery()) || isTicketUrl(locUri.getEncodedQuery()))) {
                return true;
            }

            String currentHost = request.getUrl().getHost();
            String locationHost = location.getHost();
            // A null host on the current request skips this test rather than counting as a
            // mismatch.
            if (currentHost != null && !currentHost.equalsIgnoreCase(locationHost)) return true;

            String currentScheme = request.getUrl().getScheme();
            String locationScheme = location.getProtocol();
            if (currentScheme != null && !currentScheme.equalsIgnoreCase(locationScheme)) return true;

            // 规范化路径比较：忽略尾部斜杠差异
            String currentPath = trimTrailingSlash(request.getUrl().getPath());
            String locationPath = trimTrailingSlash(location.getPath());
            return !currentPath.equals(locationPath);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * HTML MIME 嗅探：当服务器返回空、text/plain、text 或 application/octet-stream 类型时，
     * 读取响应体开头判断是否为 HTML
     * 返回值：判断后的 MIME 类型；同时将探测的字节重新拼入流
     */
    public static String sniffMimeType(String contentType, InputStream[] streamRef) {
        // 如果已有明确的非 text/plain 类型，不需要嗅探
        if (!contentType.isEmpty() && !"text/plain".equals(contentType.toLowerCase())
                && !"application/octet-stream".equals(contentType.toLowerCase())
                && !"text".equals(contentType.toLowerCase())) {
            return contentType;
        }
        if (streamRef[0] == null) return contentType;
        try {
            // 读取前 2KB 用于 HTML 嗅探
            byte[] probe = new byte[2048];
            int totalRead = 0;
            int read;
            // Reading repeats until 2048 bytes are buffered or the stream ends, because a single
            // read may return fewer bytes.
            while (totalRead < probe.length && (read = streamRef[0].read(probe, totalRead, probe.length - totalRead)) >= 0) {
                totalRead += read;
            }
            if (totalRead > 0) {
                // 使用 SequenceInputStream 将已读字节重新拼入流
                streamRef[0] = new SequenceInputStream(new ByteArrayInputStream(probe, 0, totalRead), streamRef[0]);
                // The probe is decoded as UTF-8 whatever the charset; the tag prefixes tested are
                // ASCII, so detection still works, and a character split at the 2048-byte edge
                // only affects the tail.
                String probeStr = new String(probe, 0, totalRead, StandardCharsets.UTF_8);
                if (isHtmlContent(probeStr)) {
                    return "text/html";
                }
            }
        } catch (Exception e) {
            Log.w("WebViewInterceptor", "HTML MIME sniff failed", e);
        }
        return contentType;
    }

    /**
     * 将 HttpURLConnection 的 Set-Cookie 响应头写入 CookieManager
     * 确保服务器在重定向路径/重定向响应/错误响应中下发的 Cookie 能被 WebView 感知
     */
    public static void storeSetCookies(HttpURLConnection connection, String targetUrl) {
        // HttpURLConnection maps the status line under a null key, which the loop skips.
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if (headerFields == null) return;
        boolean changed = false;
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            String key = entry.getKey();
            if (key == null) continue;
            if ("Set-Cookie".equalsIgnoreCase(key) || "Set-Cookie2".equalsIgnoreCase(key)) {
                List<String> values = entry.getValue();
                for (String value : values) {
                    // Each Set-Cookie value is stored against the URL of the hop that returned it,
                    // so a redirect response sets cookies for its own host and path. A flush
                    // follows only if at least one value was stored.
                    CookieManager.getInstance().setCookie(targetUrl, value);
                    changed = true;
                }
            }
        }
        if (changed) {
            CookieManager.getInstance().flush();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            // The User-Agent is cached here so shouldInterceptRequest, running off the UI thread,
            // can send it without touching WebView settings.
            String ua = view.getSettings().getUserAgentString();
            if (ua != null && !ua.isEmpty()) {
                userAgent = ua;
            }
        } catch (Exception e) {
            Log.w("WebViewInterceptor", "Failed to cache user agent in onPageStarted", e);
        }
        // 新页面开始加载时清空 seenScriptKeys，避免累积
        seenScriptKeys.clear();
        // The last argument tells ResourceEventTask which callback fired: 0 here, 1 for resource
        // loads, 2 for finish and 3 for commit.
        dispatcher.executor.post(new ResourceEventTask(this, view, url, 0));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        dispatcher.executor.post(new ResourceEventTask(this, view, url, 2));
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        dispatcher.executor.post(new ResourceEventTask(this, view, url, 3));
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        dispatcher.executor.post(new ResourceEventTask(this, view, url, 1));
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        dispatcher.executor.post(new ScaleChangedTask(this, view, oldScale, newScale));
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        dispatcher.executor.post(new VisitedHistoryTask(this, view, url, isReload));
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        dispatcher.executor.post(new ErrorReportTask(this, view, request, error, 4));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        dispatcher.executor.post(new AuthRequestTask(this, view, handler, host, realm));
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        dispatcher.executor.post(new ErrorReportTask(this, view, request, errorResponse, 5));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The base implementation cancels the load, so the posted task receives a handler that has
        // already been answered.
        super.onReceivedSslError(view, handler, error);
        dispatcher.executor.post(new ErrorReportTask(this, view, handler, error, 3));
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        dispatcher.executor.post(new ErrorReportTask(this, view, dontResend, resend, 2));
    }

    /**
     * Key events are neither reported nor passed to the base implementation.
     */
    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {}

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        dispatcher.executor.post(new ClientCertTask(this, view, request, 9));
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        // This uses the same task type as HTTP auth requests, through its string-based
        // constructor.
        dispatcher.executor.post(new AuthRequestTask(this, view, realm, account, args));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only GET is proxied; any other method falls through to the base implementation and loads
        // natively.
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            String host = request.getUrl().getHost();
            // 放行本地请求，避免影响本地服务器的 HTTP 请求
            if (host != null && (host.equals("127.0.0.1") || host.equals("localhost") || host.equals("::1"))) {
                return super.shouldInterceptRequest(view, request);
            }
            // 主框架的统一身份认证和票据请求不拦截
            if (request.isForMainFrame()) {
                // 统一身份认证主框架导航不拦截：让 WebView 原生处理完成 SSO 认证流程
                if (host != null && !host.isEmpty()) {
                    String h = host.toLowerCase();
                    // This is a narrower host test than isSsoUrl: only cas-style hosts bypass
                    // interception here, while other SSO hosts are fetched and may be handed back
                    // later through the redirect checks.
                    if (h.startsWith("cas.") || h.contains(".cas.")) {
                        return super.shouldInterceptRequest(view, request);
                    }
                }
                // 路径级 CAS 检测
                String path = request.getUrl().getPath();
                if (path != null && !path.isEmpty() && (path.contains("/cas/login")
                        || path.contains("/passport/v1/auth")
                        || path.contains("/controller/v1/public/verify"))) {
                    return super.shouldInterceptRequest(view, request);
                }
                // SSO 票据 URL 不拦截：让 WebView 原生处理，避免影响认证
                Uri url = request.getUrl();
                if (url != null && (isTicketUrl(url.getQuery()) || isTicketUrl(url.getEncodedQuery()))) {
                    return super.shouldInterceptRequest(view, request);
                }
            }
            // A null result at the end of the loop means WebView loads the request itself; each
            // loop pass performs one HTTP hop.
            WebResourceResponse result = null;
            Map<String, String> requestHeaders = request.getRequestHeaders();
            String url = request.getUrl().toString();
            int redirects = 0;
            while (true) {
                try {
                    // The check runs before each hop, so at most eleven connections are made: the
                    // first request plus ten redirects.
                    if (redirects > 10) {
                        Log.w("WebViewInterceptor", "Too many redirects for " + request.getUrl());
                        break;
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Redirects are followed by hand so each hop's cookies can be stored and each
                    // Location inspected before it is followed.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("GET");
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    String customUserAgent = null;
                    // 仅在初始请求时复制请求头
                    if (redirects == 0 && requestHeaders != null) {
                        for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                            String headerKey = header.getKey();
                            // 跳过 X-Requested-With 和 Accept-Encoding 请求头
                            if ("X-Requested-With".equalsIgnoreCase(headerKey)) {
                                continue;
                            }
                            // Leaving Accept-Encoding unset lets HttpURLConnection negotiate and
                            // undo compression itself. This is why Content-Encoding and
                            // Content-Length are dropped from the returned headers.
                            if ("Accept-Encoding".equalsIgnoreCase(headerKey)) {
                                continue;
                            }
                            if ("User-Agent".equalsIgnoreCase(headerKey)) {
                                customUserAgent = header.getValue();
                            }
                            connection.setRequestProperty(headerKey, header.getValue());
                        }
                    }
                    // 确保 User-Agent 始终存在：优先使用请求头中的，然后是缓存的 WebView UA，最后降级为系统默认 UA
                    if (customUserAgent == null || customUserAgent.isEmpty()) {
                        String fallbackUa = userAgent;
                        if (fallbackUa == null || fallbackUa.isEmpty()) {
                            try {
                                fallbackUa = WebSettings.getDefaultUserAgent((Context) dispatcher.executor.context);
                            } catch (Exception e) {
                                Log.w("WebViewInterceptor", "Failed to get default user agent", e);
                            }
                        }
                        if (fallbackUa != null && !fallbackUa.isEmpty()) {
                            connection.setRequestProperty("User-Agent", fallbackUa);
                        }
                    }
                    // 注入 CookieManager 中的 Cookie 到请求头
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null && !cookies.isEmpty()) {
                        connection.setRequestProperty("Cookie", cookies);
                    }
                    // This sends the request; the timeouts above bound the connect and each read
                    // at 15 seconds.
                    int responseCode = connection.getResponseCode();
                    // 从手动 HTTP 连接中提取 Set-Cookie 并写入 CookieManager
                    // 确保服务器在重定向/错误响应中的 Cookie 能被 WebView 感知
                    storeSetCookies(connection, url);
                    if (responseCode >= 300 && responseCode < 400) {
                        String location = connection.getHeaderField("Location");
                        connection.disconnect();
                        if (location == null || location.isEmpty()) {
                            Log.w("WebViewInterceptor", "Redirect " + responseCode + " without Location for " + url);
                            result = null;
                            break;
                        }
                        // 处理非绝对 Location（相对路径或协议相对路径）
                        if (!location.startsWith("http")) {
                            location = new URL(new URL(url), location).toString();
                        }
                        Log.d("WebViewInterceptor", "Redirect " + responseCode + ": " + url + " -> " + location);
                        // When interception is abandoned here, WebView loads the original URL
                        // again itself, so the first hop reaches the server twice.
                        if (request.isForMainFrame() && isRedirectMismatch(request, location)) {
                            // 主框架重定向到其他页面时不跟随，交由 WebView 原生处理
                            Log.d("WebViewInterceptor", "Stop following main-frame redirect, native WebView will continue: " + url + " -> " + location);
                            result = null;
                            break;
                        }
                        // ========== enclient SSO 重定向循环检测 ==========
                        if (location.contains("enclient/api/users/sso/login")) {
                            ssoRedirectCount++;
                            Log.d("WebViewInterceptor", "enclient SSO redirect detected, count=" + ssoRedirectCount);
                            if (ssoRedirectCount > 3) {
                                Log.w("WebViewInterceptor", "enclient SSO redirect loop blocked after " + ssoRedirectCount + " attempts");
                                String loopHtml = "<!DOCTYPE html><html><head>"
                                        + "<meta charset='utf-8'/><meta name='viewport' content='width=device-width,initial-scale=1'/>"
                                        + "<title>SSO认证失败</title></head><body style='margin:0;display:flex;align-items:center;justify-content:center;min-height:100vh;font-family:-apple-system,sans-serif;background:#f5f5f5;'>"
                                        + "<div style='text-align:center;padding:24px;max-width:360px;'>"
                                        + "<div style='font-size:48px;margin-bottom:16px;'>🔒</div>"
                                        + "<h2 style='margin:0 0 12px;font-size:20px;color:#333;'>SSO 认证无法完成</h2>"
                                        + "<p style='line-height:1.6;color:#666;margin:0 0 20px;'>该教务系统的 VPN 网关（enclient）需要专用客户端进行 SSO 认证，普通浏览器无法完成此流程。</p>"
                                        + "<p style='line-height:1.6;color:#666;margin:0;'>请尝试：<br/>1. 连接学校 VPN 后使用校内地址<br/>2. 在学校内网环境下重试<br/>3. 使用手动导入课表功能</p>"
                                        + "</div></body></html>";
                                result = new WebResourceResponse("text/html", "UTF-8",
                                        new ByteArrayInputStream(loopHtml.getBytes(StandardCharsets.UTF_8)));
                                // The notice is sent as a 200 response so WebView renders it as a
                                // normal page instead of its error handling taking over.
                                result.setStatusCodeAndReasonPhrase(200, "OK");
                                break;
                            }
                        }
                        // ================================================
                        url = location;
                        redirects++;
                        continue;
                    }
                    // The chain reached a page, so any SSO login on the way has completed.
                    ssoRedirectCount = 0;
                    // The error stream can be null for some responses, so an empty stream stands
                    // in to keep the response valid.
                    InputStream inputStream = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    if (inputStream == null) {
                        inputStream = new ByteArrayInputStream(new byte[0]);
                    }
                    String contentType = connection.getContentType();
                    String mimeType = "text/plain";
                    String encoding = null;
                    if (contentType != null && !contentType.isEmpty()) {
                        // For example, "text/html; charset=GBK" yields mimeType "text/html" and
                        // encoding "GBK". With no header, the type stays "text/plain" and encoding
                        // stays null; if several charset parameters appear, the last one wins.
                        String[] parts = contentType.split(";");
                        if (parts.length > 0 && !parts[0].trim().isEmpty()) {
                            mimeType = parts[0].trim();
                        }
                        for (String param : parts) {
                            String trimmed = param.trim();
                            if (trimmed.toLowerCase().startsWith("charset=")) {
                                encoding = trimmed.substring("charset=".length()).trim();
                            }
                        }
                    }
                    if (mimeType != null && mimeType.toLowerCase().contains("javascript")) {
                        // Deduplication applies only to sub-resource scripts. A repeated key gets
                        // a stub script, and the fetched body is discarded.
                        if (!request.isForMainFrame()) {
                            String scriptKey = buildScriptKey(requestHeaders, url);
                            if (scriptKey != null && !seenScriptKeys.add(scriptKey)) {
                                Log.d("WebViewInterceptor", "Blocked duplicate script: " + url);
                                connection.disconnect();
                                // 返回空脚本阻止重复加载
                                return new WebResourceResponse("text/javascript", "utf-8", new ByteArrayInputStream("/* duplicate script blocked */".getBytes()));
                            }
                        }
                    }
                    Map<String, String> headers = new HashMap<>();
                    Map<String, List<String>> headerFields = connection.getHeaderFields();
                    if (headerFields != null) {
                        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                            String key = entry.getKey();
                            List<String> values = entry.getValue();
                            if (key != null && values != null) {
                                String lowerKey = key.toLowerCase();
                                // Set-Cookie values are already in CookieManager, and the length
                                // and encoding headers would no longer match a body that was
                                // decompressed, patched or re-wrapped.
                                if (lowerKey.equals("set-cookie") || lowerKey.equals("set-cookie2")
                                    || lowerKey.equals("content-length") || lowerKey.equals("content-encoding")
                                    || lowerKey.equals("transfer-encoding")) {
                                    continue;
                                }
                                // Repeated header values are joined with ", ", so a header sent
                                // twice as "a" and "b" is passed on as "a, b".
                                StringBuilder valueBuilder = new StringBuilder();
                                Iterator<String> it = values.iterator();
                                if (it.hasNext()) {
                                    valueBuilder.append(it.next());
                                    while (it.hasNext()) {
                                        valueBuilder.append(", ").append(it.next());
                                    }
                                }
                                headers.put(key, valueBuilder.toString());
                            }
                        }
                    }
                    Log.d("WebViewInterceptor", "OK " + responseCode + " " + mimeType + " " + url);
                    if (request.isForMainFrame()) {
                        // For a main-frame error, interception is dropped and WebView repeats the
                        // request and shows the error response itself.
                        if (responseCode >= 400) {
                            // HTTP 错误码不拦截，让 WebView 原生处理
                            Log.d("WebViewInterceptor", "Main frame error " + responseCode + " for " + url + ", falling back to WebView native handling");
                            connection.disconnect();
                            result = null;
                            break;
                        }
                        try {
                            request.getUrl().toString();
                            // The final hop is compared with the original request because an
                            // intercepted response is shown under the request's URL. Any change of
                            // host, scheme or path, with a trailing slash ignored, is handed back
                            // to WebView.
                            String currentHost = request.getUrl().getHost();
                            String requestHost = new URL(url).getHost();
                            if (currentHost != null && !currentHost.equalsIgnoreCase(requestHost)) {
                                // 跨域不拦截，交由 WebView 原生处理
                                Log.d("WebViewInterceptor", "Main frame cross-domain redirect: " + currentHost + " -> " + requestHost + ", falling back to WebView native handling");
                                connection.disconnect();
                                result = null;
                                break;
                            }
                            String currentScheme = request.getUrl().getScheme();
                            String requestScheme = new URL(url).getProtocol();
                            if (currentScheme != null && !currentScheme.equalsIgnoreCase(requestScheme)) {
                                // HTTP→HTTPS 等协议变更不拦截
                                Log.d("WebViewInterceptor", "Main frame scheme change: " + currentScheme + " -> " + requestScheme + ", falling back to WebView native handling");
                                connection.disconnect();
                                result = null;
                                break;
                            }
                            String currentPath = request.getUrl().getPath();
                            String requestPath = new URL(url).getPath();
                            if (!trimTrailingSlash(currentPath).equals(trimTrailingSlash(requestPath))) {
                                // 路径部分变更不拦截
                                Log.d("WebViewInterceptor", "Main frame path change: " + currentPath + " -> " + requestPath + ", falling back to WebView native handling");
                                connection.disconnect();
                                result = null;
                                break;
                            }
                        } catch (Exception e) {
                            // If the comparison itself fails, the response is still served as
                            // intercepted.
                            Log.w("WebViewInterceptor", "Failed to check main frame redirect", e);
                        }
                    }
                    InputStream contentStream = inputStream;
                    // History.js 多次加载补丁：把重复加载时抛出的错误改为输出日志
                    // 仅对 jquery-history 脚本生效
                    if (mimeType.contains("javascript") && url.contains("jquery-history")) {
                        try {
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            int n;
                            while ((n = contentStream.read(buf)) != -1) {
                                buffer.write(buf, 0, n);
                            }
                            contentStream.close();
                            // Served unpatched should decoding fail, as the body is already read.
                            contentStream = new ByteArrayInputStream(buffer.toByteArray());

                            // The declared charset is used for decoding, and UTF-8 when none was
                            // given; the same charset is used again when re-encoding below.
                            String scriptContent = buffer.toString(encoding != null && !encoding.isEmpty() ? encoding : "UTF-8");
                            if (scriptContent.contains("has already been loaded")) {
                                String[] components = {"Adapter", "HTML4 Support", "Core"};
                                for (String component : components) {
                                    // Each "throw new Error" for the three component names becomes
                                    // "return void console.log", in both quote styles. A repeat
                                    // load then returns quietly instead of raising an error.
                                    String oldCode = "throw new Error(\"History.js " + component + " has already been loaded";
                                    String newCode = "return void console.log(\"History.js " + component + " was already loaded";
                                    scriptContent = scriptContent.replace(oldCode, newCode);
                                    // 兼容单引号形式
                                    String oldCodeSingle = "throw new Error('History.js " + component + " has already been loaded";
                                    String newCodeSingle = "return void console.log('History.js " + component + " was already loaded";
                                    scriptContent = scriptContent.replace(oldCodeSingle, newCodeSingle);
                                }
                                Log.d("WebViewInterceptor", "Patched History.js duplicate checks in " + url);
                            }
                            // 用补丁后的内容重新构建流
                            contentStream = new ByteArrayInputStream(scriptContent.getBytes(encoding != null && !encoding.isEmpty() ? encoding : "UTF-8"));
                        } catch (Exception e) {
                            Log.w("WebViewInterceptor", "Failed to patch History.js script", e);
                        }
                    }
                    // 主框架 MIME 修正：text/plain 等类型的内容若嗅探为 HTML，则改写为 text/html
                    if (request.isForMainFrame()) {
                        // The one-element array carries the possibly re-wrapped stream back out of
                        // sniffMimeType.
                        InputStream[] streamRef = {contentStream};
                        String sniffed = sniffMimeType(mimeType, streamRef);
                        contentStream = streamRef[0];
                        // The types differ only when sniffing found HTML. The Content-Type header
                        // is then rewritten, keeping the parsed charset when there is one.
                        if (!sniffed.equalsIgnoreCase(mimeType)) {
                            headers.put("Content-Type", encoding != null && !encoding.isEmpty() ? "text/html; charset=" + encoding : "text/html");
                            Log.d("WebViewInterceptor", "Rewrote main-frame MIME to text/html for " + url);
                            mimeType = sniffed;
                        }
                    }
                    // A null encoding is passed as is when the response declared no charset.
                    result = new WebResourceResponse(mimeType, encoding, contentStream);
                    String message = connection.getResponseMessage();
                    // An empty or missing reason phrase is replaced with "OK", because
                    // setStatusCodeAndReasonPhrase rejects an empty phrase.
                    result.setStatusCodeAndReasonPhrase(responseCode, message != null && !message.isEmpty() ? message : "OK");
                    result.setResponseHeaders(headers);
                    break;
                } catch (Exception e) {
                    // Any failure during a hop abandons interception, and WebView loads the
                    // request natively.
                    Log.e("WebViewInterceptor", "Intercept failed: " + url, e);
                    result = null;
                    break;
                }
            }
            if (result != null) {
                return result;
            }
        }
        // The base implementation returns null, so WebView performs the load itself.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // 总是触发异步事件处理
        dispatcher.executor.post(new ClientCertTask(this, view, request, 10));
        // 主框架导航是否被覆盖取决于 overrideMainFrameUrls 配置
        if (request.isForMainFrame()) {
            return overrideMainFrameUrls;
        }
        // 非主框架导航（子资源、iframe等）交由 WebView 默认处理
        return false;
    }
}
