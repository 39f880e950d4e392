// Stand-in for MobTech's long-link manager (com.mob.mcl.link.LinkManager): keeps the TCP link the SDK's
// own SocketConnection and MessageSender run (addresses "host:port,..." from the SDK's stored settings),
// pings it, sends business requests over it and hands server pushes to the registered listeners.
package com.mob.mcl.link;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.mob.mcl.BusinessMessageListener;
import com.mob.mcl.MCLSDK;
import com.mob.mcl.d.b;
import com.mob.mcl.d.d_2;
import com.mob.tools.utils.Hashon;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LinkManager implements ConnectionListener {
    public static final int TYPE_PING = 1;

    private static volatile LinkManager instance;

    public volatile boolean enabled;
    public volatile boolean reachable;
    public volatile boolean needUpdate = true;
    public volatile int heartbeatSeconds = 240;
    public volatile String uuid;
    public volatile long uuidTimestamp;

    private Context context;
    private String appKey;
    private String appSecret;
    private final List<InetSocketAddress> addresses = new ArrayList<>();
    private final MessageSender sender = new MessageSender(this);
    private volatile SocketConnection connection;
    private volatile MCLSDK.ELPMessageListener elpListener;
    private final HashMap<Integer, BusinessMessageListener> businessListeners = new HashMap<>();

    public static LinkManager getInstance() {
        if (instance == null) {
            synchronized (LinkManager.class) {
                if (instance == null) {
                    instance = new LinkManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String appKey, String appSecret) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        enabled = true;
    }

    public static int getInt(HashMap<String, Object> map, String key, int fallback) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? fallback : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Reads the link addresses from the SDK's settings. */
    public synchronized void refreshAddresses() {
        addresses.clear();
        String stored = context == null ? null : d_2.c();
        if (TextUtils.isEmpty(stored)) {
            return;
        }
        for (String part : stored.split(",")) {
            int colon = part.lastIndexOf(':');
            if (colon > 0) {
                try {
                    addresses.add(new InetSocketAddress(part.substring(0, colon).trim(),
                            Integer.parseInt(part.substring(colon + 1).trim())));
                } catch (RuntimeException e) {
                    b.a().a(e);
                }
            }
        }
    }

    public synchronized boolean isReady() {
        return !addresses.isEmpty();
    }

    public boolean needsRefresh() {
        return !enabled;
    }

    public boolean isAvailable() {
        return enabled && isReady();
    }

    public boolean isConnected() {
        SocketConnection c = connection;
        return c != null && c.running.get();
    }

    /** Opens the link to the first address that answers within the time-out, then pings it. */
    public boolean connect(int timeoutMillis) {
        if (isConnected()) {
            return true;
        }
        List<InetSocketAddress> targets;
        synchronized (this) {
            targets = new ArrayList<>(addresses);
        }
        for (InetSocketAddress address : targets) {
            try {
                Socket socket = new Socket();
                socket.connect(address, timeoutMillis);
                SocketConnection c = new SocketConnection(socket, this);
                c.remoteAddress = address;
                reachable = pingServer();
                return true;
            } catch (Throwable t) {
                b.a().a(t);
            }
        }
        return false;
    }

    public void onSocketConnected(SocketConnection c) {
        connection = c;
        sender.connection = c;
    }

    public void onSocketClosed(SocketConnection c) {
        if (c == null || c == connection) {
            connection = null;
            reachable = false;
        }
    }

    public void onSocketError(SocketConnection c, Throwable t) {
        b.a().a(t);
        reachable = false;
    }

    public boolean pingServer() {
        return request(new LinkMessage(TYPE_PING, null), 5000) != null;
    }

    public boolean retryRequest(int timeoutMillis, int attempt) {
        return request(new LinkMessage(TYPE_PING, null), timeoutMillis) != null;
    }

    private LinkMessage request(LinkMessage message, long timeoutMillis) {
        if (!isConnected()) {
            return null;
        }
        ResponseFuture future = sender.send(message);
        if (future == null) {
            return null;
        }
        try {
            return future.awaitResponse(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            b.a().a(t);
            return null;
        }
    }

    /** Sends one business request over the link; the reply's JSON payload as a map, or null. */
    public HashMap<String, Object> sendBusinessRequest(int type, int timeoutMillis, String json) {
        LinkMessage reply = request(new LinkMessage(type, json), timeoutMillis <= 0 ? 5000 : timeoutMillis);
        return reply == null || reply.payload == null ? null : new Hashon().fromJson(reply.payload);
    }

    /** A server push on the link: its JSON names the business type and body. */
    public void handleMessage2(SocketConnection c, LinkMessage packet) {
        HashMap<String, Object> push = new Hashon().fromJson(packet.payload);
        notifyListeners(packet.requestId, (String) push.get("pkg"), getInt(push, "protocol", 0),
                getInt(push, "toDevice", 0), (String) push.get("body"));
    }

    public boolean notifyListeners(long messageId, String packageName, int protocolKey, int toDevice, String body) {
        BusinessMessageListener listener;
        synchronized (businessListeners) {
            listener = businessListeners.get(protocolKey);
        }
        return listener != null && listener.messageReceived(protocolKey, body);
    }

    public int dispatchMessage(Bundle message) {
        MCLSDK.ELPMessageListener listener = elpListener;
        return listener != null && listener.messageReceived(message) ? 1 : 0;
    }

    public void setElpListener(MCLSDK.ELPMessageListener listener) {
        elpListener = listener;
    }

    public void setBusinessListener(int protocolKey, BusinessMessageListener listener) {
        synchronized (businessListeners) {
            businessListeners.put(protocolKey, listener);
        }
    }

    /** The session id and its time, kept in the SDK's settings; a new one when none is kept. */
    public synchronized void ensureUuid() {
        if (!TextUtils.isEmpty(uuid)) {
            return;
        }
        uuid = d_2.b();
        uuidTimestamp = d_2.d();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            uuidTimestamp = System.currentTimeMillis();
            d_2.b(uuid);
            d_2.a(uuidTimestamp);
        }
    }

    /** The key of the push payloads: MD5 of the app key and secret, in hex. */
    public String computeKeyHash() throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5")
                .digest((appKey + appSecret).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte x : digest) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /** A push payload: Base64 of AES (ECB, PKCS5) under the first 16 bytes of the key hash. */
    public String decryptPayload(String keyHash, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(keyHash.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
