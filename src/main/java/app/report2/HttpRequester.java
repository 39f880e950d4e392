/*
 * Runs one HTTP or HTTPS request for a BaseRequest and turns the reply, or any failure, into an
 * HttpResponse2 or a LocationException. execute is the entry point: it copies settings from the
 * request into instance fields and returns a response from RemoteConfigManager's cache when one
 * exists. Otherwise it calls openConnection, connects, writes the body and passes the connection
 * to readResponse. openConnection may swap the host for a resolved IP, picks a
 * PinnedHostnameVerifier and socket factory, and adds encrypted headers built from queued metrics;
 * readResponse reads the headers, may trigger a config refresh and inflates gzip bodies. The inner
 * RequestTracker times each phase in a RequestMetrics, reads the outer fields that execute wrote,
 * and reports the results to ConfigManager and an uploaded Record.
 */
package app.report2;

import android.content.Context;
import android.net.SSLSessionCache;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PushbackInputStream;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLProtocolException;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import app.crypto2.StringDecoder;

/**
 * HTTP请求执行引擎
 * <P/>
 * 包含如下功能:
 * <li/>HTTP/HTTPS请求
 * <li/>响应支持Gzip压缩格式
 * <li/>统计请求和响应数据中的详细信息
 * <li/>请求通信过程中的主要异常转化为LocationException抛出
 */
public final class HttpRequester {
    /**
     * Timing and status collector for the current request. Because it is an inner class,
     * recordStatus and recordResponse read retryEnabled and resolvedHost from this same requester.
     */
    public RequestTracker tracker = new RequestTracker();
    /**
     * 当前请求的主机名称
     */
    public String resolvedHost;

    /**
     * Copied from the request in execute. RequestTracker.recordStatus checks it together with
     * resolvedHost and IP mode before calling ConfigManager.updateDefaultCount.
     */
    public boolean retryEnabled = false;
    /**
     * 从URL中分析出来的主机头
     */
    public String hostOverride = "";
    /**
     * 表示是否是HTTPS请求
     */
    public boolean isHttps;
    /**
     * 缓存的SSLContext
     */
    public static SoftReference<SSLContext> sslContextCache;
    /**
     * 请求URL
     */
    public String url;
    /**
     * 缓存的SSL socket工厂
     */
    public static SoftReference<TlsSocketFactory> socketFactoryCache;

    /**
     * Set to true by openConnection when it sends the last-request time for a pending cacheKey.
     * readResponse then looks for the session header without the timeout check. Nothing in this
     * class sets it back to false.
     */
    public boolean useSessionHeader = false; //是否使用session的header

    /**
     * Set once in the constructor, so every execute call on one requester sends the same id. It is
     * sent as a request header, stored in each HttpResponse2 and LocationException, and used as
     * metrics.userAgent.
     */
    public String requestId; //请求的唯一id

    /**
     * Taken from request.getCacheKey() in execute. It keys the response cache, the last-time
     * header and the config refresh; when it is empty, readResponse skips all refresh handling.
     */
    public String cacheKey = ""; //请求的cacheKey

    /**
     * Context initialised for the latest HTTPS request and null before the first one.
     * TlsSocketFactory and the plain socket factory are both built from it.
     */
    public SSLContext sslContext;
    /**
     * Rebuilt at the start of every execute, so pinned verifiers from an earlier request are not
     * searched again.
     */
    public VerifierRegistry verifiers;
    /**
     * When non-null, openConnection opens the connection through this proxy; otherwise the default
     * routing is used.
     */
    public Proxy proxy;
    /**
     * When true, needsHostCheck returns true for any host, which turns on the IP signature, the
     * queued metrics header and the per-host bookkeeping.
     */
    public boolean forceDirect;

    /**
     * Initialises ConfigManager first. If UUID generation fails, the error is reported and
     * requestId stays null; construction itself does not fail.
     */
    public HttpRequester() {
        ConfigManager.initConfig();
        try {
            UUID uuid = UUID.randomUUID();
            requestId = uuid.toString().replaceAll(StringDecoder.decode(""), "").toLowerCase();
        } catch (Throwable e) {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    /**
     * Reports metrics in the finally block on every path: returned response, thrown error or cache
     * hit. Each network failure is mapped to a LocationException after a result type is recorded:
     * 4 for SSL, 6 for connect and socket errors, 2 for timeouts, 8 for a bad URL, 5 for an
     * unknown host, 7 for other I/O and 9 for anything else.
     */
    public final HttpResponse2 execute(BaseRequest request) throws LocationException {
        ConnectionHolder holder = null;
        HttpResponse2 response;

        try {
            //初始化Verifier
            verifiers = new VerifierRegistry();
            //保存请求参数
            retryEnabled = request.isRetryEnabled();
            //代理
            proxy = request.proxy;
            forceDirect = request.isForceDirect();
            //缓存key
            cacheKey = request.getCacheKey();
            // HTTPS is decided by ScanPolicy for the request's policy key, not by the URL scheme.
            // openConnection later rewrites the scheme to match this flag.
            isHttps = ScanPolicy.getInstance().shouldRestrictScans(request.getPolicyKey());

            // IP-mode requests start from the request's IP URL and all others from its plain URL.
            // RemoteConfigManager then resolves that URL for this cacheKey, and the result
            // replaces the raw value at once.
            String tempUrl = request.getCacheMode().isIpMode() ? request.getIpUrl() : request.getUrl();
            url = tempUrl;
            url = RemoteConfigManager.resolveUrl(tempUrl, cacheKey);
            // The request's virtual host. When it is non-empty, openConnection uses a per-host
            // verifier, and needsHostCheck may treat the request as a checked host.
            resolvedHost = request.getVirtualHost();

            if (StringDecoder.decode("").equals(cacheKey)) {
                String plainUrl = request.getUrl();
                String ipUrl = request.getIpUrl();
                if (!TextUtils.isEmpty(plainUrl)) {
                    try {
                        String host = new URL(plainUrl).getHost();
                    } catch (Exception e) {
                    }
                }
                if (!TextUtils.isEmpty(ipUrl)) {
                    try {
                        if (TextUtils.isEmpty(resolvedHost)) {
                            String ipHost = new URL(ipUrl).getHost();
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // 从响应缓存对象中获得响应数据，如果此时有数据直接返回。
            response = RemoteConfigManager.getCachedResponse(url, cacheKey);
            // On a cache miss the full network path runs. A hit returns before any connection is
            // opened, so the tracker still holds default metrics when the finally block reports
            // them.
            if (response == null) {
                // Step1: 构造HTTP连接、处理请求参数，处理响应结果
                holder = openConnection(request);
                HttpURLConnection mConn = holder.connection;
                // connectStart is reused as the start mark for each phase. Connect, send and
                // receive each reset it before measuring, so every stored time covers only its own
                // phase, in milliseconds.
                tracker.connectStart = SystemClock.elapsedRealtime();
                mConn.connect();
                tracker.metrics.connectTime = SystemClock.elapsedRealtime() - tracker.connectStart;
                // Step2: 构造请求
                byte[] postBytes = request.getBody();
                //没有请求体时使用参数构造请求体
                if(postBytes == null || postBytes.length == 0){
                    // With no explicit body, the extra headers map is URL-encoded by encodeQuery
                    // and sent as the body instead. A null or empty map gives null or an empty
                    // string, and nothing is written.
                    String params = encodeQuery(request.getExtraHeaders());
                    if (!TextUtils.isEmpty(params)) {
                        postBytes = Codec.stringToBytes(params);
                    }
                }
                // 发送请求体
                if (postBytes != null && postBytes.length > 0) {
                    DataOutputStream stream = null;
                    try {
                        tracker.connectStart = SystemClock.elapsedRealtime();
                        stream = new DataOutputStream(mConn.getOutputStream());
                        stream.write(postBytes);
                    } finally {
                        if (stream != null) {
                            stream.close();
                        }
                        tracker.metrics.sendTime = SystemClock.elapsedRealtime() - tracker.connectStart;
                    }
                }
                // readResponse throws for any status other than 200, so reaching recordResponse
                // means a full body was read. The catch blocks call recordStatus instead, so each
                // request records at most one outcome.
                response = readResponse(holder);
                tracker.recordResponse(response);
            } else {
                // 缓存命中，直接返回
                return response;
            }
        } catch (SSLException sSLException) {
            sSLException.printStackTrace();
            tracker.setStatusCode(toErrorCode(sSLException));
            tracker.recordStatus(4);
            throw new LocationException(StringDecoder.decode(""));
        } catch (ConnectException connectException) {
            // Connect failures and generic socket failures share result type 6. toErrorCode still
            // tells them apart as 6101 and 6102.
            connectException.printStackTrace();
            tracker.setStatusCode(toErrorCode(connectException));
            tracker.recordStatus(6);
            throw new LocationException(StringDecoder.decode(""));
        } catch (ConnectTimeoutException timeoutException) {
            // ConnectTimeoutException and SocketTimeoutException both extend
            // InterruptedIOException. These clauses must stay above the InterruptedIOException
            // one, or timeouts would be recorded as type 7.
            timeoutException.printStackTrace();
            tracker.setStatusCode(toErrorCode(timeoutException));
            tracker.recordStatus(2);
            throw new LocationException(StringDecoder.decode(""));
        } catch (MalformedURLException urlException) {
            urlException.printStackTrace();
            tracker.recordStatus(8);
            throw new LocationException(StringDecoder.decode(""));
        } catch (UnknownHostException unknownHostException) {
            unknownHostException.printStackTrace();
            tracker.recordStatus(5);
            throw new LocationException(StringDecoder.decode(""));
        } catch (SocketException socketException) {
            socketException.printStackTrace();
            tracker.setStatusCode(toErrorCode(socketException));
            tracker.recordStatus(6);
            throw new LocationException(StringDecoder.decode(""));
        } catch (SocketTimeoutException socketTimeoutException) {
            socketTimeoutException.printStackTrace();
            tracker.setStatusCode(toErrorCode(socketTimeoutException));
            tracker.recordStatus(2);
            throw new LocationException(StringDecoder.decode(""));
        } catch (InterruptedIOException interruptedIOException) {
            // Other interruptions get the fixed code 7101 and result type 7, the same type as
            // generic I/O failures.
            tracker.setStatusCode(7101);
            tracker.recordStatus(7);
            throw new LocationException(StringDecoder.decode(""));
        } catch (IOException iOException) {
            iOException.printStackTrace();
            tracker.recordStatus(7);
            throw new LocationException(StringDecoder.decode(""));
        } catch (LocationException locationException) {
            // Errors already recorded are not recorded again. HTTP status failures from
            // readResponse carry code 10 and were recorded there, and cancelled requests are not
            // recorded at all.
            if (!locationException.isCancelled() && locationException.getErrorCode() != 10) {
                tracker.recordStatus(locationException.getErrorCode());
            }
            // Every LocationException, including status errors and cancellations, is reported to
            // CrashReporter2 and then rethrown unchanged.
            CrashReporter2.reportThrowable(locationException, StringDecoder.decode(""), StringDecoder.decode(""));
            throw locationException;
        } catch (Throwable e) {
            // Unexpected throwables, such as a RuntimeException while building headers, become
            // result type 9.
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            tracker.recordStatus(9);
            throw new LocationException(StringDecoder.decode(""));
        } finally {
            // Any opened connection is disconnected, even after a failure. Errors from disconnect
            // are only reported, so they cannot replace the exception already in flight.
            if (holder != null) {
                try {
                    holder.connection.disconnect();
                } catch (Throwable th) {
                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
            // Runs on every path, including cache hits, where the tracker still holds the defaults
            // set by the RequestMetrics constructor.
            tracker.reportMetrics();
        }
        return response;
    }

    /**
     * 根据响应头判断是否需要刷新配置
     *
     * @param map          响应头
     * @param checkTimeout 是否需要根据响应头中的时间判断
     * @return 是否需要刷新
     */
    public final boolean validateResponse(Map<String, List<String>> map, boolean checkTimeout) {
        // Returns true only when the first value of the header read into errorCodeString is
        // accepted and, if checkTimeout is set, ConfigManager.shouldRefresh agrees for the time in
        // the second header. A value without the separator counts as accepted. A value with it is
        // accepted only when the part after the first separator equals the decoded marker.
        try {
            boolean valid = false;
            List<String> values = map.get(StringDecoder.decode(""));
            if (values != null && values.size() > 0) {
                String errorCodeString = values.get(0);
                if (!TextUtils.isEmpty(errorCodeString)) {
                    if (errorCodeString.contains(StringDecoder.decode(""))) {
                        String[] arr = errorCodeString.split(StringDecoder.decode(""));
                        if (arr.length > 1 && StringDecoder.decode("").equals(arr[1])) {
                            valid = true;
                        }
                    } else {
                        valid = true;
                    }
                }
            }
            if (!valid) {
                return false;
            }

            // Without the timeout check, a valid header alone means refresh; readResponse uses
            // this for session replies.
            if (!checkTimeout) {
                return true;
            }

            // A missing or empty time header falls through to the final false.
            if (map.containsKey(StringDecoder.decode(""))) {
                List<String> sessionValue = map.get(StringDecoder.decode(""));
                if (sessionValue != null && sessionValue.size() > 0) {
                    String timeOutString = sessionValue.get(0);
                    if (!TextUtils.isEmpty(timeOutString)) {
                        // Long.valueOf throws on non-numeric text, and the outer catch turns that
                        // into false.
                        long curTime = Long.valueOf(timeOutString);
                        return ConfigManager.shouldRefresh(cacheKey, curTime);
                    }
                }
            }
        } catch (Throwable th) {
        }
        return false;
    }

    /**
     * 读取响应数据
     * <P/>
     * 将响应数据读入到HttpResponse2中，并进行后续处理
     *
     * @param connectionHolder HTTP连接对象
     * @return 响应对象
     * @throws LocationException
     * @throws IOException
     */
    public final HttpResponse2 readResponse(ConnectionHolder connectionHolder) throws LocationException, IOException {
        // uuid starts empty, so LocationExceptions built in the catch blocks still carry a value
        // when the headers were never read.
        String uuid = "";
        int code;
        HttpURLConnection mConn;
        InputStream is = null;
        PushbackInputStream push = null;
        InputStream ins = null;

        ByteArrayOutputStream baos = null;
        HttpResponse2 resp = null;

        try {
            uuid = "";
            // Runs before the headers are touched; getHeaderFields and getResponseCode are the
            // calls that wait for the server's reply.
            RemoteConfigManager.beforeResponse();
            mConn = connectionHolder.connection;
            Map<String, List<String>> headers = mConn.getHeaderFields();
            code = mConn.getResponseCode();
            // get the unique id from server
            if (headers != null) {
                // The first value of this header is the server's unique id, copied into the
                // response or the error. metrics.errorToken comes from parseHeaderToken on the
                // same headers.
                List<String> tokens = headers.get(StringDecoder.decode(""));
                if ((tokens != null) && (tokens.size() > 0)) {
                    uuid = tokens.get(0);
                }
                tracker.metrics.errorToken = parseHeaderToken(headers);
            }
            // The refresh bookkeeping runs only for keyed requests. Any failure inside it is
            // swallowed, so it cannot block reading the body.
            if (headers != null && !TextUtils.isEmpty(cacheKey)) {
                try {
                    boolean refresh = false;
                    int type = 0;

                    // type records which check ran: 1 when the session header was present and
                    // checked without the timeout, 2 when the timeout path was used, and 0 when
                    // neither ran.
                    if (useSessionHeader) {
                        if (headers.containsKey(StringDecoder.decode(""))) {
                            refresh = validateResponse(headers, false);
                            type = 1;
                        } else {
                            // Session mode with no session header in the reply: the stored
                            // last-request time for this key is dropped while holding the
                            // ConfigManager class lock.
                            String curKey = cacheKey;
                            int curErrorCode = ConfigManager.lastStatus;
                            synchronized (ConfigManager.class) {
                                if (null != ConfigManager.lastRequestTimes && ConfigManager.lastRequestTimes.containsKey(curKey)) {
                                    ConfigManager.lastRequestTimes.remove(curKey);
                                }
                            }
                        }
                    } else {
                        refresh = validateResponse(headers, true);
                        type = 2;
                    }

                    // A refresh for the matching key passes a host: hostOverride if openConnection
                    // set one, else the host of the connection URL. Other keys refresh by key
                    // alone.
                    if (refresh) {
                        if (cacheKey.equals(StringDecoder.decode(""))) {
                            String host = hostOverride;
                            if (TextUtils.isEmpty(host)) {
                                host = mConn.getURL().getHost();
                            }
                            ConfigManager.fetchConfigAsync(cacheKey, type == 2, host, host, resolvedHost);
                        } else {
                            String curKey = cacheKey;
                            boolean curUseSession = (type == 2);
                            int curErrorCode = ConfigManager.lastStatus;
                            synchronized (ConfigManager.class) {
                                ConfigManager.fetchConfigAsync(curKey, curUseSession, null, null, null);
                            }
                        }
                    } else {
                        // A session header that did not call for a refresh is recorded against
                        // this key with false.
                        if (type == 1) {
                            RemoteConfigManager.recordRequest(false, cacheKey);
                        }
                    }
                } catch (Throwable th1) {
                }
            }

            // Only 200 produces a response. Any other status, including other 2xx codes, becomes a
            // LocationException with error code 10.
            if (code == HttpURLConnection.HTTP_OK) {
                baos = new ByteArrayOutputStream();
                tracker.connectStart = SystemClock.elapsedRealtime();
                is = mConn.getInputStream();
                // A pushback buffer of 2 lets the first two bytes be inspected and then returned,
                // so the reader that follows still sees the whole stream.
                push = new PushbackInputStream(is, 2);

                //根据头两个字节判断是否使用了gzip压缩方式
                byte[] sign = new byte[2];
                // read may return fewer than two bytes, and unread is skipped at end of stream.
                // Unfilled bytes stay 0, so a short or empty body fails the gzip test and is read
                // as is. For example, a body starting 0x1f 0x8b is inflated, while one starting
                // with '{' is copied unchanged.
                int signLen = push.read(sign);
                if (signLen > 0) push.unread(sign, 0, signLen);
                boolean isGzip = sign[0] == (byte) 0x1f && sign[1] == (byte) 0x8b;
                // zip stream
                ins = isGzip ? new GZIPInputStream(push) : push;

                // 读取响应数据
                byte[] buf = new byte[1024];
                int len = 0;
                while (-1 != (len = ins.read(buf))) baos.write(buf, 0, len);
                // Covers getting the input stream, the gzip check and reading the whole body.
                tracker.metrics.receiveTime = SystemClock.elapsedRealtime() - tracker.connectStart;
                CrashReporter2.flushPending();

                resp = new HttpResponse2();
                resp.body = baos.toByteArray();
                resp.headers = headers;
                resp.requestId = requestId;
                resp.uniqueId = uuid;
                // Only successful responses are cached, keyed by the final connection URL, which
                // may be the IP-rewritten one.
                RemoteConfigManager.cacheResponse(mConn.getURL(), resp);
                long size = resp.body.length;
                // Size is given in kilobytes before formatting with the decoded pattern; for
                // example, a 2048-byte body gives 2.0.
                tracker.metrics.sizeText = new DecimalFormat(StringDecoder.decode("")).format(size / 1024.0f);
            } else {
                // The message holds the server's reason phrase, the status code, the server id and
                // requestId. recordStatus(10) here is why execute does not record code-10 errors a
                // second time.
                LocationException ls = new LocationException(StringDecoder.decode("") +
                        mConn.getResponseMessage() + StringDecoder.decode("") +
                        code + "  " + uuid + " " + requestId);
                ls.uniqueId = uuid;
                ls.requestId = requestId;
                mConn.getResponseMessage();
                tracker.metrics.statusCode = code;
                tracker.recordStatus(10);
                ls.errorCode = 10;
                throw ls;
            }
        } catch (ConnectTimeoutException timeoutException) {
            // Timeouts are rethrown unchanged so execute can give them their own codes. This
            // clause must come before the InterruptedIOException clause that they extend.
            throw timeoutException;
        } catch (SocketTimeoutException socketTimeoutException) {
            throw socketTimeoutException;
        } catch (InterruptedIOException interruptedIOException) {
            // Other interruptions become a LocationException. A message equal to the decoded
            // marker sets cancelled, which makes execute skip recording a status.
            LocationException ls = new LocationException(StringDecoder.decode(""));
            ls.uniqueId = uuid;
            ls.requestId = requestId;
            if (!TextUtils.isEmpty(interruptedIOException.getMessage()) &&
                    interruptedIOException.getMessage().equals(StringDecoder.decode(""))) {
                ls.cancelled = true;
            }
            throw ls;
        } finally {
            // Each stream is closed in its own try, so a failing close neither skips the rest nor
            // replaces an exception already thrown.
            if (baos != null) {
                try {
                    baos.close();
                } catch (Throwable th) {
                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (Throwable th) {
                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            }

            if (push != null) {
                try {
                    push.close();
                } catch (Throwable th) {
                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            }

            if (ins != null) {
                try {
                    ins.close();
                } catch (Throwable th) {
                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""),
                            StringDecoder.decode(""));
                }
            }
        }

        return resp;
    }

    /**
     * 打开http连接
     *
     * @param request 请求对象
     * @return HTTP连接对象
     * @throws LocationException
     * @throws IOException
     */
    public final ConnectionHolder openConnection(BaseRequest request) throws IOException, LocationException {
        // Starts the request clock and fills the metrics, then builds the final URL, which may
        // carry a resolved IP and a forced scheme. It chooses TLS settings, adds headers and
        // timeouts, and returns a configured connection with input and output enabled. The
        // connection is not yet connected; execute connects it.
        tracker.metrics.userAgent = requestId;
        tracker.metrics.cacheMode = request.cacheMode;
        tracker.startTime = SystemClock.elapsedRealtime();
        Map<String, String> headers = request.getHeaders();
        // A null header map is replaced so that IP substitution below can still add the host
        // header.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }

        // 按主机名查找或创建对应的HostnameVerifier
        PinnedHostnameVerifier actualVerifier = null;
        // With a virtual host, this request's registry reuses the verifier whose fallbackHost
        // matches, or adds a new one. Without a virtual host, the registry's default verifier is
        // used.
        if (!TextUtils.isEmpty(resolvedHost)) {
            for (int i = 0; i < verifiers.pinnedVerifiers.size(); i++) {
                PinnedHostnameVerifier candidate = verifiers.pinnedVerifiers.get(i);
                if (candidate != null && candidate.fallbackHost.equals(resolvedHost)) {
                    actualVerifier = candidate;
                    break;
                }
            }
            if (actualVerifier == null) {
                actualVerifier = new PinnedHostnameVerifier();
                actualVerifier.fallbackHost = resolvedHost;
                verifiers.pinnedVerifiers.add(actualVerifier);
            }
        } else {
            actualVerifier = verifiers.defaultVerifier;
        }

        String curUrl = url;
        if (!TextUtils.isEmpty("")) {
            request.ipDirectEnabled = false;
            Uri uri = Uri.parse(curUrl);
            String newHost = uri.getHost();
            Uri newUri = uri.buildUpon().encodedAuthority("").build();
            curUrl = newUri.toString();
            headers.put(StringDecoder.decode(""), newHost);
            hostOverride = newHost;
            if (isHttps) {
                actualVerifier.pinnedHost = "";
            }
        }

        // url now holds the URL before IP substitution; the tracker records its path and host for
        // the metrics.
        url = curUrl;
        URL remoteUrl = new URL(url);
        tracker.url = remoteUrl;
        tracker.metrics.path = remoteUrl.getPath();
        tracker.metrics.host = remoteUrl.getHost();
        // For IP-mode requests with a virtual host, the URL host is an IP address. It is kept as
        // sanitizedIp, with two decoded substrings removed, and the reported host becomes the
        // virtual host.
        if (!TextUtils.isEmpty(resolvedHost)) {
            if (request.cacheMode.isIpMode()) {
                tracker.metrics.sanitizedIp = tracker.metrics.host.replace(StringDecoder.decode(""), "");
                tracker.metrics.sanitizedIp = tracker.metrics.sanitizedIp.replace(StringDecoder.decode(""), "");
                tracker.metrics.host = resolvedHost;
            }
        }

        // In IP mode request.host is overwritten with the reported host. Alternate mode copies
        // request.host to tracker.host, which recordResponse uses.
        if (request.cacheMode.isIpMode()) {
            request.host = tracker.metrics.host;
        }
        if (request.cacheMode.isAlternateMode()) {
            tracker.host = request.host;
        }

        // tokenChecked decides whether DNS resolution and IP substitution run. The URL host must
        // be special, the request must enable IP resolution and needsHostCheck must pass. IP mode
        // with fallback enabled then always qualifies. Retry mode qualifies only when extraEnabled
        // is set, the host is not throttled, and either no context exists or the host's stored
        // count is below ConfigManager.limitCount.
        boolean tokenChecked = false;
        // 判断是否需要解析IP直连
        if (isSpecialHost(remoteUrl.getHost()) && request.isIpResolveEnabled()) {
            String actualHost = tracker.metrics.host;
            if (needsHostCheck(actualHost)) {

                if (request.cacheMode.isIpMode() && ConfigManager.fallbackEnabled) {
                    tokenChecked = true;
                } else if (request.cacheMode.isRetryMode()) {
                    int errorCode = ConfigManager.lastStatus;
                    boolean hasDailyGap;

                    try {
                        if (!TextUtils.isEmpty(actualHost)
                                && ConfigManager.extraEnabled
                                && ConfigManager.throttledKeys.get(actualHost) == null) {
                            Context context = ConfigManager.appContext;
                            if (context != null) {
                                // 读取该主机的计数记录
                                String recordKey = ConfigManager.buildKey(actualHost, StringDecoder.decode(""));
                                ConfigManager.CountRecord countRecord = ConfigManager.loadCountRecord(context, recordKey, StringDecoder.decode(""));
                                // Example: with limitCount 3, a stored count of 2 allows
                                // resolution and a count of 3 blocks it; a host with no stored
                                // record is allowed.
                                hasDailyGap = (countRecord == null) || (countRecord.getCount() < ConfigManager.limitCount);
                            } else {
                                hasDailyGap = true;
                            }
                        } else {
                            hasDailyGap = false;
                        }
                    } catch (Throwable th) {
                        // Any error while reading the record blocks resolution instead of failing
                        // the request.
                        hasDailyGap = false;
                    }

                    tokenChecked = hasDailyGap;
                }

                if (tokenChecked) {
                    // Any failure in this block, including UnknownHostException from DNS, is
                    // swallowed, and the request goes ahead with the unresolved URL.
                    try {
                        tracker.connectStart = SystemClock.elapsedRealtime();
                        String sanitizedIp = "";
                        // Resolves the reported host, which in IP mode is the virtual host rather
                        // than the IP in the URL.
                        InetAddress[] addrs = InetAddress.getAllByName(tracker.metrics.host); //解析出IP
                        if (null != addrs && addrs.length > 0 && null != addrs[0]) {
                            // IPv6 is preferred only when ConfigManager allows network use and
                            // reports the primary network. The first address of the preferred
                            // family is used; if there is none, the first address of any family is
                            // used. IPv6 addresses are wrapped between two decoded strings in both
                            // cases.
                            boolean isIpv6 = (ConfigManager.isNetworkAllowed() && ConfigManager.isPrimaryNetwork()); //是否优先使用IPv6
                            String method = StringDecoder.decode("") + isIpv6;
                            if (isIpv6) {
                                for (int i = 0; i < addrs.length; i++) {
                                    if (addrs[i] instanceof Inet6Address) {
                                        sanitizedIp = StringDecoder.decode("") + addrs[i].getHostAddress() + StringDecoder.decode("");
                                        break;
                                    }
                                }
                            } else {
                                for (int i = 0; i < addrs.length; i++) {
                                    if (addrs[i] instanceof Inet4Address) {
                                        sanitizedIp = addrs[i].getHostAddress();
                                        break;
                                    }
                                }
                            }
                            if (TextUtils.isEmpty(sanitizedIp)) {
                                InetAddress addr = addrs[0];
                                sanitizedIp = addr.getHostAddress();
                                if (addr instanceof Inet6Address) {  //IPV6格式化
                                    sanitizedIp = StringDecoder.decode("") + sanitizedIp + StringDecoder.decode("");
                                }
                            }
                        }
                        String ipLog = StringDecoder.decode("") + sanitizedIp;
                        // sanitizedIp is stored with the wrapper strings removed, while the URL
                        // keeps the wrapped form. dnsTime covers resolution and the choice of
                        // address family.
                        tracker.metrics.sanitizedIp = sanitizedIp;
                        tracker.metrics.sanitizedIp = tracker.metrics.sanitizedIp.replace(StringDecoder.decode(""), "");
                        tracker.metrics.sanitizedIp = tracker.metrics.sanitizedIp.replace(StringDecoder.decode(""), "");
                        tracker.metrics.dnsTime = SystemClock.elapsedRealtime() - tracker.connectStart;
                        // When an address was found, it replaces the URL authority. The original
                        // host goes into the decoded header and into resolvedHost, and for HTTPS
                        // the verifier checks the certificate against that original host.
                        if (!TextUtils.isEmpty(sanitizedIp)) {
                            Uri originalUri = Uri.parse(url);
                            String host = originalUri.getHost();
                            Uri newUri = originalUri.buildUpon().encodedAuthority(sanitizedIp).build();
                            resolvedHost = host;
                            headers.put(StringDecoder.decode(""), host);
                            if (isHttps) {
                                actualVerifier.fallbackHost = host;
                            }
                            url = newUri.toString();
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }
        // HTTPS请求统一设置URL的scheme
        if (isHttps) {
            // For HTTPS the scheme is replaced when the URL does not start with the decoded
            // prefix. A parse failure keeps the URL as it was.
            String targetUrl = url;
            if (!TextUtils.isEmpty(url)) {
                if (!targetUrl.startsWith(StringDecoder.decode(""))) {
                    try {
                        Uri uri = Uri.parse(targetUrl);
                        Uri.Builder builder = uri.buildUpon();
                        builder.scheme(StringDecoder.decode(""));
                        Uri httpUri = builder.build();
                        targetUrl = httpUri.toString();
                    } catch (Throwable th) {
                    }
                }
            }
            url = targetUrl;
        }
        String methodName = StringDecoder.decode("") + request.cacheMode + StringDecoder.decode("")
                + url;
        URL mUrl = new URL(url);
        URLConnection connection;
        // A proxy copied from the request in execute takes precedence over the default route.
        if (proxy != null) {
            connection = mUrl.openConnection(proxy);
        } else {
            connection = mUrl.openConnection();
        }

        HttpURLConnection mConn;
        if (isHttps) {
            // 创建SSL上下文对象，优先使用缓存
            SSLContext sslContext = null;
            try {
                // The SSLContext is shared through a static SoftReference and created again after
                // it has been collected. init runs on every HTTPS request, so the shared context
                // is initialised again each time with the default key and trust managers.
                if (sslContextCache == null || sslContextCache.get() == null) {
                    sslContextCache = new SoftReference<SSLContext>(
                            SSLContext.getInstance(StringDecoder.decode("")));
                }

                if (sslContextCache != null) {
                    sslContext = sslContextCache.get();
                }

            } catch (Throwable th) {
                sslContext = null;
            }
            try {
                // If the cached lookup failed, a new context is created here. An init failure is
                // reported and leaves this.sslContext unchanged.
                if (sslContext == null) {
                    sslContext = SSLContext.getInstance(StringDecoder.decode(""));
                }
                sslContext.init(null, null, null);
                this.sslContext = sslContext;
            } catch (Throwable th) {
                CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
            }

            // 设置socket工厂
            HttpsURLConnection httpsConn = (HttpsURLConnection) connection;
            mConn = httpsConn;
            // With the feature flag on, a cached TlsSocketFactory is installed. A factory cached
            // by an earlier request keeps the context it was built with. With the flag off, or
            // with no factory, the socket factory of this.sslContext is used.
            if (ConfigManager.FeatureFlags.useTlsFactory) {
                TlsSocketFactory factory;
                try {
                    if (socketFactoryCache == null || socketFactoryCache.get() == null) {
                        socketFactoryCache = new SoftReference<TlsSocketFactory>(new TlsSocketFactory(ConfigManager.appContext, this.sslContext));
                    }

                    if (sslContextCache != null) {
                        factory = socketFactoryCache.get();
                    } else {
                        factory = null;
                    }
                    if (factory == null) {
                        factory = new TlsSocketFactory(ConfigManager.appContext, this.sslContext);
                    }
                } catch (Throwable th) {
                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
                    factory = null;
                }
                if (factory != null) {
                    httpsConn.setSSLSocketFactory(factory);
                    int sdk = Build.VERSION.SDK_INT;
                    // 按配置为socket工厂设置SSLSessionCache
                    if (ConfigManager.FeatureFlags.sessionCacheEnabled
                            && factory.context != null && factory.sslContext != null) {
                        int maxSdk = ConfigManager.FeatureFlags.sessionCacheMaxSdk;
                        if (maxSdk <= 17 || sdk <= maxSdk) {
                            SSLSessionCache cache = new SSLSessionCache(factory.context);
                            // Below SDK 28, a method whose name comes from Codec.decodeAfterPrefix
                            // is called by reflection with the cache and the SSL context. If that
                            // call fails, factory.setSessionCache is used instead, which is also
                            // the path from SDK 28 on.
                            if (sdk < 28) {
                                try {
                                    cache.getClass()
                                            .getMethod(Codec.decodeAfterPrefix(StringDecoder.decode("")),
                                                    SSLSessionCache.class, SSLContext.class)
                                            .invoke(cache, cache, factory.sslContext);
                                } catch (Throwable th) {
                                    CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
                                    factory.setSessionCache(cache);
                                }
                            } else {
                                factory.setSessionCache(cache);
                            }
                        }
                    }
                } else {
                    httpsConn.setSSLSocketFactory(this.sslContext.getSocketFactory());
                }
            } else {
                httpsConn.setSSLSocketFactory(this.sslContext.getSocketFactory());
            }
            // The verifier is set last, after any fallbackHost change made during IP substitution,
            // so the connection checks against the final host.
            httpsConn.setHostnameVerifier(actualVerifier);
        } else {
            // HTTP请求
            mConn = (HttpURLConnection) connection;
        }
        // Adds a fixed decoded header whenever Build.VERSION.SDK is non-null.
        if (Build.VERSION.SDK != null) {
            mConn.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // Subtracts dnsTime divided by 1000 with integer division. For example, timeout 10000 with
        // dnsTime 2500 gives 9998, and any dnsTime below 1000 subtracts nothing.
        int timeout = (int) (request.timeout - tracker.metrics.dnsTime / 1000L);
        try {
            // Caller headers are added with addRequestProperty, so a name already set above gets a
            // second value instead of being replaced.
            for (String key : headers.keySet()) {
                mConn.addRequestProperty(key, headers.get(key));
            }

            // 带上上次请求的时间
            if (!url.contains(StringDecoder.decode(""))) {
                if (!TextUtils.isEmpty(cacheKey) && ConfigManager.isMarkedPending(cacheKey)) {
                    useSessionHeader = true;
                    long temp = ConfigManager.getLastTime(cacheKey);
                    String lastTime = String.valueOf(temp);
                    mConn.addRequestProperty(StringDecoder.decode(""), lastTime);
                }
            }

            // 添加唯一的标示请求的TOKEN
            mConn.addRequestProperty(StringDecoder.decode(""), requestId);

            //添加情报信息
            if (needsHostCheck(tracker.metrics.host)) {
                // 添加当前IP的签名
                String signature;
                // For checked hosts, the resolved IP is encrypted with XxteaCipher under a decoded
                // key, encoded by CipherUtil and sent as a signature header. When there is no IP,
                // no header is sent.
                if (TextUtils.isEmpty(tracker.metrics.sanitizedIp)) {
                    signature = "";
                } else {
                    signature = CipherUtil.encode(
                            XxteaCipher.encrypt(tracker.metrics.sanitizedIp.getBytes(),
                                    StringDecoder.decode("").getBytes()));
                    String tmpString = StringDecoder.decode("") + tracker.metrics.sanitizedIp + StringDecoder.decode("") + signature;
                }
                if (!TextUtils.isEmpty(signature)) {
                    mConn.addRequestProperty(StringDecoder.decode(""), signature);
                }
                // 上报队列中的请求指标
                if (ConfigManager.extraFlag) {
                    // When the flag is set, one metrics record queued by an earlier request is
                    // taken while holding the queue lock. It is flattened into IP, path, cache
                    // mode code, connect, receive and total times, then encrypted the same way and
                    // sent. It is kept as lastMetrics so that recordStatus can put it back in the
                    // queue if this request fails.
                    RequestMetrics sts = null;
                    synchronized (ConfigManager.queuedRecords) {
                        RequestMetrics delegateSts = ConfigManager.queuedRecords.poll();
                        if (delegateSts != null) {
                            sts = delegateSts;
                        }
                    }
                    if (sts != null) {
                        String iptest = StringDecoder.decode("");
                        String mIP;
                        if (!TextUtils.isEmpty(sts.sanitizedIp)) {
                            mIP = sts.sanitizedIp + StringDecoder.decode("");
                        } else {
                            mIP = StringDecoder.decode("");
                        }
                        StringBuilder pathBuilder = new StringBuilder();
                        pathBuilder.append(mIP);
                        if (!TextUtils.isEmpty(sts.path)) {
                            pathBuilder.append(sts.path);
                        }

                        String outSignature = pathBuilder.append(StringDecoder.decode("")).toString();
                        outSignature += sts.cacheMode.code + StringDecoder.decode("");
                        outSignature += sts.connectTime + StringDecoder.decode("");
                        outSignature += sts.receiveTime + StringDecoder.decode("");
                        outSignature += sts.totalTime;
                        String tokenHeader = CipherUtil.encode(
                                XxteaCipher.encrypt(outSignature.getBytes(),
                                        StringDecoder.decode("").getBytes()));
                        String signatureLog = StringDecoder.decode("") + outSignature + StringDecoder.decode("") + tokenHeader;
                        mConn.addRequestProperty(iptest, tokenHeader);
                        tracker.lastMetrics = sts;
                    }
                }
                // 添加请求签名
                RequestSignature record = ConfigManager.takeNextRecord();
                if (record != null) {
                    mConn.addRequestProperty(StringDecoder.decode(""), record.buildSignature());
                    tracker.signature = record;
                }
            }
        } catch (Throwable th) {
            // Header failures are reported but do not stop the request; the timeouts and method
            // below are still set.
            CrashReporter2.reportThrowable(th, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        // Step2 根据Request配置请求，设置超时时间,根据请求方法设置
        mConn.setConnectTimeout(timeout);
        mConn.setReadTimeout(timeout);
        mConn.setRequestMethod(StringDecoder.decode(""));
        mConn.setUseCaches(false);
        mConn.setDoInput(true);
        // Output is always enabled and caching is off, so a body stream is available even when
        // execute writes nothing.
        mConn.setDoOutput(true);
        return new ConnectionHolder(mConn);
    }

    /**
     * 判断主机名是否属于特殊主机
     *
     * @param hostname
     * @return true if the hostname matches one of the special hosts
     */
    public static boolean isSpecialHost(String hostname) {
        // Plain substring match against two decoded fragments, so any host containing either one
        // counts. A null hostname throws NullPointerException.
        return (hostname.contains(StringDecoder.decode("")) || hostname.contains(StringDecoder.decode("")));
    }

    /**
     * Subclasses are tested before their parents, for example ConnectException before
     * SocketException. Unlisted types, including a plain SSLException, give 0. Each code starts
     * with the result type execute records for it: a handshake failure recorded as type 4 gets
     * 4101, and a socket timeout recorded as type 2 gets 2102.
     */
    public static int toErrorCode(Exception e) {
        int code = 0;
        if (e instanceof SSLHandshakeException) {
            code = 4101;
        } else if (e instanceof SSLKeyException) {
            code = 4102;
        } else if (e instanceof SSLProtocolException) {
            code = 4103;
        } else if (e instanceof SSLPeerUnverifiedException) {
            code = 4104;
        } else if (e instanceof ConnectException) {
            code = 6101;
        } else if (e instanceof SocketException) {
            code = 6102;
        } else if (e instanceof ConnectTimeoutException) {
            code = 2101;
        } else if (e instanceof SocketTimeoutException) {
            code = 2102;
        }
        return code;
    }

    /**
     * Joins URL-encoded keys and values with two decoded separators, in the map's iteration order,
     * and turns null values into empty strings. An empty map gives an empty string and a null map
     * gives null; execute sends no body for either.
     */
    public static String encodeQuery(Map<String, String> params) {
        if (params != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (value == null) {
                    value = "";
                }

                if (builder.length() > 0) {
                    builder.append(StringDecoder.decode(""));
                }

                builder.append(URLEncoder.encode(key));
                builder.append(StringDecoder.decode(""));
                builder.append(URLEncoder.encode(value));
            }
            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the first header value whole when it lacks the separator. When it has one, the part
     * before it is returned if splitting gives at least two parts; otherwise the result is an
     * empty string. Any error also gives an empty string.
     */
    public static String parseHeaderToken(Map<String, List<String>> headers) {
        try {
            String token = "";
            List<String> values = headers.get(StringDecoder.decode(""));
            if (values != null && values.size() > 0) {
                String value = values.get(0);
                if (!TextUtils.isEmpty(value)) {
                    if (!value.contains(StringDecoder.decode(""))) {
                        return value;
                    }

                    String[] parts = value.split(StringDecoder.decode(""));
                    if (parts.length > 1) {
                        token = parts[0];
                    }
                }
            }

            return token;
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * 判断当前请求是否需要对主机做统计和特殊处理
     */
    public final boolean needsHostCheck(String hostname) {
        // Because && binds tighter than ||, this is true when forceDirect is set, when a non-empty
        // resolvedHost contains either decoded fragment, or when the hostname is special. A null
        // hostname throws only when the first two tests are false.
        return forceDirect || !TextUtils.isEmpty(resolvedHost)
                && (resolvedHost.contains(StringDecoder.decode("")) || resolvedHost.contains(StringDecoder.decode("")))
                || isSpecialHost(hostname);
    }

    /**
     * HttpURLConnection的封装
     */
    public static final class ConnectionHolder {
        public int responseLength;
        /**
         * The connection that execute connects, writes to and disconnects in its finally block.
         */
        public HttpURLConnection connection;//HTTP连接对象

        public ConnectionHolder(HttpURLConnection connection) {
            this.connection = connection;
            responseLength = responseLength;
        }

    }

    /**
     * 按主机名管理HostnameVerifier
     */
    public static final class VerifierRegistry {
        /**
         * Verifiers matched by fallbackHost through a linear search in openConnection; Vector
         * synchronizes each add and get.
         */
        public Vector<PinnedHostnameVerifier> pinnedVerifiers;
        /**
         * Used when the request has no virtual host; IP substitution may still set its
         * fallbackHost.
         */
        public volatile PinnedHostnameVerifier defaultVerifier;

        public VerifierRegistry() {
            pinnedVerifiers = new Vector<PinnedHostnameVerifier>();
            defaultVerifier = new PinnedHostnameVerifier();
        }
    }

    /**
     * 校验主机名：指定了pinnedHost时直接比较主机名，否则使用系统默认的校验
     */
    public static final class PinnedHostnameVerifier implements HostnameVerifier {
        public String pinnedHost;
        public String fallbackHost;

        public PinnedHostnameVerifier() {
        }

        @Override
        public final boolean verify(String hostname, SSLSession session) {
            // When pinnedHost is set, the result is a plain string comparison of pinnedHost with
            // the hostname, and the session is not consulted. Otherwise the platform's default
            // verifier checks the session against fallbackHost when it is set, else against the
            // real hostname. This lets a request addressed by IP be checked against the original
            // domain.
            HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            if (!TextUtils.isEmpty(pinnedHost)) {
                return pinnedHost.equals(hostname);
            } else {
                return !TextUtils.isEmpty(fallbackHost) ? defaultVerifier.verify(fallbackHost, session) : defaultVerifier.verify(hostname, session);
            }
        }
    }

    /**
     * 请求的情报信息封装类
     */
    public static final class RequestSignature implements Cloneable, Comparable {
        public String tag;//ip
        public String host;//host域名
        public String extra;//path
        public int type;//resultType
        public int code;//statusCode
        public volatile AtomicInteger counter;//计数器
        public int duration;//缓存模式编码
        public String path;//请求id
        public long timestamp;//总时长

        /**
         * Takes a snapshot of one RequestMetrics: the IP into tag, the path into extra, the result
         * type, the status code, the cache mode code into duration, the request id into path and
         * the total time into timestamp. The counter starts at 1.
         */
        public RequestSignature(RequestMetrics metrics) {
            tag = metrics.sanitizedIp;
            host = metrics.host;
            extra = metrics.path;
            type = metrics.resultType;
            code = metrics.statusCode;
            duration = metrics.cacheMode.code;
            path = metrics.userAgent;
            timestamp = metrics.totalTime;
            counter = new AtomicInteger(1);
            int currentType = type;
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            // super.clone makes a shallow copy, so the copy shares the same AtomicInteger counter
            // with the original.
            RequestSignature copy = null;

            try {
                copy = (RequestSignature) super.clone();
            } catch (CloneNotSupportedException e) {
            }

            return copy;
        }

        /**
         * Gives the same shallow copy as clone, but returns null instead of declaring the checked
         * exception.
         */
        public final RequestSignature copy() {
            try {
                return (RequestSignature) super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        /**
         * @return 加密后的签名，出错时为null
         */
        public final String buildSignature() {
            // Builds text from the type, path, cache mode code, counter value and IP, then the
            // request id and total time only when type is 1, then the host and status code. Each
            // part is followed by a decoded separator, and an empty path or IP is replaced by a
            // decoded string. The text is encrypted with XxteaCipher and encoded by CipherUtil,
            // like the other signature headers.
            try {
                String signText = "" + type + StringDecoder.decode("");
                if (!TextUtils.isEmpty(extra)) {
                    signText = new StringBuilder(signText).append(extra).append(StringDecoder.decode("")).toString();
                } else {
                    signText = new StringBuilder(signText).append(StringDecoder.decode("")).toString();
                }

                signText = new StringBuilder(signText).append(duration).append(StringDecoder.decode("")).toString();
                signText = new StringBuilder(signText).append(counter).append(StringDecoder.decode("")).toString();
                if (!TextUtils.isEmpty(tag)) {
                    signText = new StringBuilder(signText).append(tag).append(StringDecoder.decode("")).toString();
                } else {
                    signText = new StringBuilder(signText).append(StringDecoder.decode("")).toString();
                }

                if (type == 1) {
                    signText = new StringBuilder(signText).append(path).append(StringDecoder.decode("")).toString();
                } else {
                    signText = new StringBuilder(signText).append(StringDecoder.decode("")).toString();
                }

                if (type == 1) {
                    signText = new StringBuilder(signText).append(timestamp).append(StringDecoder.decode("")).toString();
                } else {
                    signText = new StringBuilder(signText).append(StringDecoder.decode("")).toString();
                }

                signText = new StringBuilder(signText).append(host).append(StringDecoder.decode("")).toString();
                signText = new StringBuilder(signText).append(code).toString();
                String encoded = CipherUtil.encode(XxteaCipher.encrypt(signText.getBytes(), StringDecoder.decode("").getBytes()));
                String signLog = StringDecoder.decode("") + signText + StringDecoder.decode("") + encoded;
                return encoded;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public final int compareTo(Object other) {
            // Any non-null RequestSignature compares equal to any other. A null argument, or an
            // argument of another type, throws.
            Objects.requireNonNull((RequestSignature) other);
            return 0;
        }
    }

    /**
     * 请求的性能指标封装类
     */
    public static final class RequestMetrics implements Cloneable {
        public long connectTime;//建联时间
        public String userAgent;//请求id
        public String sanitizedIp;//ip,默认值为空
        public String path;//path
        public long receiveTime;//接收时间
        public long totalTime;//请求总时长
        public String host;//host域名
        public int resultType;//结果类型
        public int statusCode;//错误码
        public long sendTime;//发送时间
        public String errorToken;//token
        public String sizeText;//size
        public BaseRequest.CacheMode cacheMode;//cache_mode
        public long dnsTime;//dns时间

        /**
         * Every string field starts non-null and cacheMode starts at DEFAULT, so toString, the
         * JSON map and the string replacements in openConnection work before any request data is
         * set.
         */
        public RequestMetrics() {
            userAgent = "";
            cacheMode = BaseRequest.CacheMode.DEFAULT;
            sanitizedIp = "";
            path = "";
            host = "";
            totalTime = 0L;
            dnsTime = 0L;
            connectTime = 0L;
            sendTime = 0L;
            receiveTime = 0L;
            errorToken = StringDecoder.decode("");
            sizeText = StringDecoder.decode("");
            resultType = 0;
            statusCode = 0;
        }

        /**
         * Shallow copy; later reassignments of the original's fields do not affect it, which lets
         * reportMetrics and recordResponse change resultType on the copy alone.
         */
        public final RequestMetrics copy() {
            try {
                return (RequestMetrics) super.clone();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }

        @Override
        public final Object clone() throws CloneNotSupportedException {
            // Delegates to copy, so it returns null rather than throwing if cloning were refused.
            return copy();
        }

        @Override
        public final String toString() {
            // Debug text that lists every field in a fixed order; RequestTracker uses it to build
            // its log strings.
            StringBuilder builder = new StringBuilder(StringDecoder.decode(""));
            builder.append(userAgent).append('\'').append("");
            builder.append(cacheMode);
            builder.append(StringDecoder.decode(""));
            builder.append(sanitizedIp).append('\'').append("");
            builder.append(path).append('\'').append("");
            builder.append(host).append('\'').append("");
            builder.append(totalTime).append("");
            builder.append(dnsTime).append("");
            builder.append(connectTime).append("");
            builder.append(sendTime).append("");
            builder.append(receiveTime).append("");
            builder.append(errorToken).append('\'').append("");
            builder.append(sizeText).append('\'').append("");
            builder.append(resultType).append("");
            builder.append(statusCode).append('}');
            return builder.toString();
        }
    }

    /**
     * 请求的性能数据埋点
     */
    public final class RequestTracker {
        public RequestSignature signature;//请求签名记录
        public RequestMetrics lastMetrics;//上一个请求的上报指标
        public String host;//host域名
        public URL url; //URL
        public long startTime = 0L;//请求的开始时间
        public long connectStart = 0L;//各阶段的开始时间
        public RequestMetrics metrics = new RequestMetrics();//上报指标

        /**
         * 提交性能数据
         * 如果超时了则记录timeout的次数为1
         */
        public final void reportMetrics() {
            // Works on a copy, so marking a slow request as result type 1 does not change the live
            // record. For example, a failed request recorded as type 6 that took longer than
            // ConfigManager.timeoutMillis is uploaded as type 1. The copy is flattened to string
            // values in a JSON object and submitted as a Record through Uploader. Nothing is sent
            // without an application context, and a LocationException from the upload is ignored.
            RequestMetrics sts = this.metrics.copy();
            if (this.metrics.totalTime > ConfigManager.timeoutMillis) {
                sts.resultType = 1;
            }

            if (sts != null && ConfigManager.appContext != null) {
                HashMap delegateMap = new HashMap();
                // 请求相关的内容
                delegateMap.put(StringDecoder.decode(""), sts.sanitizedIp);
                delegateMap.put(StringDecoder.decode(""), sts.host);
                delegateMap.put(StringDecoder.decode(""), sts.path);
                delegateMap.put(StringDecoder.decode(""), sts.userAgent);

                // 请求的统计内容
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.cacheMode.code));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.resultType));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.statusCode));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.connectTime));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.sendTime));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.receiveTime));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.sizeText));
                delegateMap.put(StringDecoder.decode(""), String.valueOf(sts.totalTime));
                // The source is a HashMap, so the order of keys in the JSON is not fixed.
                String datas = new JSONObject(delegateMap).toString();
                String logText = StringDecoder.decode("") + datas;
                if (!TextUtils.isEmpty(datas)) {
                    try {
                        Record record = new Record(ConfigManager.appContext, StringDecoder.decode(""),
                                StringDecoder.decode(""), StringDecoder.decode(""));
                        record.setContent(datas);
                        Uploader.submit2(record, ConfigManager.appContext);
                    } catch (LocationException e) {
                    }
                }
            }
        }

        /**
         * Marks the request as failed with the given result type: it sets totalTime from the clock
         * started in openConnection and stores the status. For checked hosts it updates
         * ConfigManager's counts, puts back the queued metrics borrowed in openConnection, reports
         * the signature as failed and merges this record. If the failure came before
         * openConnection, startTime is still 0 and url is null, so the final reportEvent call
         * throws and is swallowed after the earlier bookkeeping has run.
         */
        public final void recordStatus(int status) {
            String statusLog = StringDecoder.decode("") + status;

            try {
                this.metrics.totalTime = SystemClock.elapsedRealtime() - this.startTime;
                RequestMetrics metrics = this.metrics;
                metrics.resultType = status;
                // Alternate-mode failures are passed to ConfigManager.recordRequest with false for
                // the reported host.
                if (metrics.cacheMode.code == BaseRequest.CacheMode.ALTERNATE.code) {
                    ConfigManager.recordRequest(false, metrics.host);
                }

                boolean hostChecked = HttpRequester.this.needsHostCheck(this.metrics.host);
                if (hostChecked) {
                    HttpRequester httpRequester = HttpRequester.this;
                    // Only IP-mode requests with retry enabled and a virtual host update the
                    // default count.
                    if (httpRequester.retryEnabled && !TextUtils.isEmpty(httpRequester.resolvedHost)
                            && this.metrics.cacheMode.isIpMode()) {
                        ConfigManager.updateDefaultCount();
                    }
                    if (this.metrics.cacheMode.isRetryMode()) {
                        ConfigManager.recordRequest(this.metrics.cacheMode.isRetryMode(), this.metrics.host);
                    }
                    ConfigManager.enqueueRecord(this.lastMetrics);
                    ConfigManager.updateRecords(false, this.signature);
                    ConfigManager.mergeRecord(this.metrics);
                }

                ConfigManager.reportEvent(this.url.toString(), this.metrics.cacheMode.isRetryMode(), true, hostChecked);
                String metricsLog = StringDecoder.decode("") + this.metrics.toString();
            } catch (Throwable th) {
            }
        }

        /**
         * 记录响应数据
         *
         * @param response 响应对象
         */
        public final void recordResponse(HttpResponse2 response) {
            // Marks success: it stores totalTime and sets the response's retry flag. Slow IP-mode
            // requests over 10000 ms and every alternate-mode request are passed to
            // ConfigManager.recordRequest. For checked hosts, these metrics are queued for a later
            // request's header, the signature is reported as successful, and a copy marked as type
            // 1 is merged when totalTime exceeds ConfigManager.timeoutMillis. For example, a 12000
            // ms IP-mode request is always passed to recordRequest, and its type-1 copy is merged
            // only when timeoutMillis is below 12000.
            try {
                this.metrics.totalTime = SystemClock.elapsedRealtime() - this.startTime;
                response.retryMode = this.metrics.cacheMode.isRetryMode();
                if (this.metrics.cacheMode.isIpMode()) {
                    RequestMetrics current = this.metrics;
                    if (current.totalTime > 10000L) {
                        ConfigManager.recordRequest(false, current.host);
                    }
                }

                if (this.metrics.cacheMode.isAlternateMode()) {
                    // Uses tracker.host, the request host copied in openConnection, rather than
                    // the reported host in the metrics.
                    ConfigManager.recordRequest(false, this.host);
                }

                boolean hostChecked = HttpRequester.this.needsHostCheck(this.metrics.host);
                if (hostChecked) {
                    ConfigManager.enqueueRecord(this.metrics);
                    ConfigManager.updateRecords(true, this.signature);
                    RequestMetrics current = this.metrics;
                    if (current.totalTime > ConfigManager.timeoutMillis) {
                        RequestMetrics timeoutCopy = current.copy();
                        if (timeoutCopy != null) {
                            timeoutCopy.resultType = 1;
                            ConfigManager.mergeRecord(timeoutCopy);
                            String timeoutLog = StringDecoder.decode("") + timeoutCopy.toString();
                        }
                    }
                }

                ConfigManager.reportEvent(this.url.toString(), this.metrics.cacheMode.isRetryMode(), false, hostChecked);
                String metricsLog = StringDecoder.decode("") + this.metrics.toString();
            } catch (Throwable th) {
            }
        }

        /**
         * execute calls this before recordStatus, so the code is already set when the metrics are
         * merged and uploaded.
         */
        public final void setStatusCode(int code) {
            this.metrics.statusCode = code;
        }
    }
}
