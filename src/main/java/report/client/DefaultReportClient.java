package report.client;

import android.text.TextUtils;

import com.alipay.android.phone.mrpc.core.RpcException;
import com.alipay.android.phone.mrpc.core.a.d_2;
import com.alipay.android.phone.mrpc.core.a.e_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import app.R;
import app.crypto2.StringDecoder;
import report.core.CacheFactory;
import report.model.ReportParams;
import report.model.ReportResult;

/**
 * The report client in use and its configuration: sends the payment-security token request to the
 * gateway as the SDK's RPC (form-encoded call, JSON reply) and uploads the SDK's log files.
 */
public class DefaultReportClient implements CacheHolder {
    public static DefaultReportClient reporter;
    public static CacheFactory config;

    private final AtomicInteger callId = new AtomicInteger();

    /** The gateway's reply to a token request, or null when the call fails. */
    public ReportResult report(ReportParams params) {
        try {
            e_2 request = new e_2(callId.incrementAndGet(), StringDecoder.decode(""), new Object[]{params});
            byte[] reply = post(gateway(""), request.a());
            return reply == null ? null : (ReportResult) new d_2(ReportResult.class, reply).a();
        } catch (RpcException | IOException e) {
            return null;
        }
    }

    public boolean uploadLog(String text) throws IOException {
        return post(gateway("log"), text.getBytes(StandardCharsets.UTF_8)) != null;
    }

    /** The configured gateway; its address is hidden, so this machine's replacement server stands in. */
    private static String gateway(String path) {
        String url = config == null ? null : config.url;
        if (TextUtils.isEmpty(url)) {
            url = config.context.getString(R.string.server_url) + "apsecurity/gateway";
        }
        return path.isEmpty() ? url : url + "/" + path;
    }

    private static byte[] post(String url, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                in.transferTo(buffer);
                return buffer.toByteArray();
            }
        } finally {
            conn.disconnect();
        }
    }
}
