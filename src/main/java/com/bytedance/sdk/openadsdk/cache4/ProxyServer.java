/*
 * Runs one local TCP server that accepts client connections and hands each to a SocketProxyTask on
 * a cached thread pool, and builds proxy URLs that point clients at it. start launches a thread
 * that binds a free port, passes that port to HostProxySelector.install, and checks the socket
 * with a ping round trip before entering the accept loop. An atomic state goes from 0 (not
 * serving) to 1 (serving) to 2 (stopped). stop reaches 2 only once, closing the socket and
 * cancelling every tracked task. Running tasks are tracked per mode through the listener
 * callbacks, and hasTask looks them up by file path.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.cache5.DiskCache;
import com.bytedance.sdk.openadsdk.cache5.LruFileCache;
import com.bytedance.sdk.openadsdk.db.EntryStore;
import com.bytedance.sdk.openadsdk.network.util.DigestUtils;
import com.bytedance.sdk.openadsdk.network.util.NetworkUtils;
import app.crypto2.StringDecoder;
import app.text.StringAppender;
import app.threadpool.FutureTask;
import app.threadpool.PriorityTask;
import app.threadpool.ThreadPools;
import app.util3.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ProxyServer {

    /**
     * 0 before serving, 1 while the accept loop runs, 2 after stop. Nothing moves it out of 2, and
     * started stays true, so a stopped instance never serves again.
     */
    private final AtomicInteger state = new AtomicInteger(0);
    /**
     * Keyed by task mode. Only keys 0 and 1 are created, so a task with any other mode is never
     * tracked. Every access synchronizes on this SparseArray itself.
     */
    private final SparseArray<Set<SocketProxyTask>> taskSets;
    /**
     * Given to every task built in the accept loop. A task is only tracked in taskSets if it calls
     * onStart, and onFinish removes it again.
     */
    private final SocketProxyTask.Listener taskListener = new SocketProxyTask.Listener() {
        @Override
        public void onStart(SocketProxyTask task) {
            synchronized (taskSets) {
                Set<SocketProxyTask> set = taskSets.get(task.getMode());
                if (set != null) set.add(task);
            }
        }

        @Override
        public void onFinish(SocketProxyTask task) {
            if (CacheConfig.logEnabled) Log.d(StringDecoder.decode(""),
                    StringDecoder.decode("") + task);
            int mode = task.getMode();
            synchronized (taskSets) {
                Set<SocketProxyTask> set = taskSets.get(mode);
                if (set != null) set.remove(task);
            }
        }
    };
    /**
     * Body of the single server thread: bind, self-check, accept loop, then stop on every exit
     * path.
     */
    private final Runnable serverRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            try {
                // Port 0 asks the system for any free port, with a backlog of 50. If binding
                // fails, stop moves state to 2, so buildProxyUrl falls back to backup URLs from
                // then on.
                serverSocket = new ServerSocket(0, 50,
                        InetAddress.getByName(StringDecoder.decode("")));
            } catch (IOException e) {
                if (CacheConfig.logEnabled) Log.e(StringDecoder.decode(""),
                        StringDecoder.decode("") + Log.getStackTraceString(e));
                logWarning(StringDecoder.decode(""), Log.getStackTraceString(e));
                stop();
                return;
            }
            // getLocalPort returns -1 only for an unbound socket, which is treated as a startup
            // failure.
            port = serverSocket.getLocalPort();
            if (port == -1) {
                logWarning(StringDecoder.decode(""), "");
                stop();
                return;
            }
            HostProxySelector.install(StringDecoder.decode(""),
                    port);
            // verifyProxy has already called stop when it returns false, so this only needs to
            // leave.
            if (!verifyProxy()) return;
            // The compare from 0 means that if stop already ran and state is 2, the loop is never
            // entered.
            if (!state.compareAndSet(0, 1)) return;
            if (CacheConfig.logEnabled) Log.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            try {
                // Counts accept failures in total, not in a row, because it is never reset.
                // Failures one to three continue, and the fourth makes i 4, which exceeds 3 and
                // ends the loop.
                int i = 0;
                while (state.get() == 1) {
                    Socket socket;
                    try {
                        // Blocks until a client connects. When stop closes serverSocket from
                        // another thread, accept throws, and the loop exits because state is no
                        // longer 1.
                        socket = serverSocket.accept();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        logWarning(StringDecoder.decode(""),
                                Log.getStackTraceString(e2));
                        i++;
                        if (i <= 3) continue;
                        break;
                    }
                    // The volatile field is read once into a local. If no processor has been set,
                    // the accepted socket is closed at once.
                    EntryStore entryStore = processor;
                    if (entryStore != null) {
                        SocketProxyTask task =
                                new SocketProxyTask.Builder().setInfo(entryStore)
                                        .setSocket(socket).setListener(taskListener).build();
                        // Each connection runs on the cached pool, wrapped at priority 10, so the
                        // accept loop never waits on a transfer.
                        PriorityTask priorityTask =
                                new PriorityTask(StringDecoder.decode(""), 10) {
                                    @Override // java.lang.Runnable
                                    public void run() {
                                        task.run();
                                    }
                                };
                        ThreadPools.getCachedPool().execute(priorityTask);
                    } else NetworkUtils.closeSocket(socket);
                }
            } catch (Throwable th) {
                String stackTrace = Log.getStackTraceString(th);
                Log.e(StringDecoder.decode(""),
                        StringDecoder.decode("") + stackTrace);
                logWarning(StringDecoder.decode(""), stackTrace);
            }
            if (CacheConfig.logEnabled) Log.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            stop();
        }
    };
    /**
     * Lets start launch the server thread only once.
     */
    private final AtomicBoolean started;
    /**
     * volatile is needed for the double-checked locking in getInstance.
     */
    private static volatile ProxyServer sInstance;

    private volatile ServerSocket serverSocket;
    private volatile int port;
    /**
     * Must be set before traffic arrives. Until then, accepted sockets are closed and
     * buildProxyUrl returns the first backup URL.
     */
    private volatile EntryStore processor;
    private volatile DiskCache listener;
    private volatile LruFileCache callback;
    private volatile CacheInfo primaryInfo;
    private volatile CacheInfo secondaryInfo;

    private ProxyServer() {
        this.started = new AtomicBoolean();
        // Capacity 2 matches the two mode keys added below.
        this.taskSets = new SparseArray<Set<SocketProxyTask>>(2);
        SparseArray<Set<SocketProxyTask>> sparseArray = this.taskSets;
        sparseArray.put(0, new HashSet<SocketProxyTask>());
        sparseArray.put(1, new HashSet<SocketProxyTask>());
    }

    public static ProxyServer getInstance() {
        if (sInstance == null) {
            synchronized (ProxyServer.class) {
                if (sInstance == null) {
                    sInstance = new ProxyServer();
                }
            }
        }
        return sInstance;
    }

    public void setProcessor(EntryStore entryStore) {
        processor = entryStore;
    }

    public void setCallback(LruFileCache callback) {
        this.callback = callback;
    }

    /**
     * Returns at once. Binding happens on the new thread, so buildProxyUrl keeps returning backup
     * URLs until state reaches 1.
     */
    public void start() {
        if (started.compareAndSet(false, true)) {
            Thread thread = new Thread(serverRunnable);
            thread.setName(StringDecoder.decode(""));
            thread.start();
        }
    }

    private void stop() {
        // The first compare covers a serving server and the second one not yet serving. Only the
        // first caller to reach 2 does the cleanup, and later calls do nothing.
        if (state.compareAndSet(1, 2) || state.compareAndSet(0, 2)) {
            NetworkUtils.closeServerSocket(serverSocket);
            cancelAllTasks();
        }
    }

    /**
     * Scans one mode's set under the lock. A null path or an untracked type gives false.
     */
    public boolean hasTask(int type, String filePath) {
        if (filePath == null) return false;
        synchronized (taskSets) {
            Set<SocketProxyTask> set = taskSets.get(type);
            if (set != null) {
                for (SocketProxyTask task : set) {
                    if (task != null && filePath.equals(task.filePath)) return true;
                }
            }
            return false;
        }
    }

    /**
     * Copies and clears the sets under the lock, then cancels outside it, so the lock is not held
     * while tasks react. Later onFinish removals find nothing to remove.
     */
    private void cancelAllTasks() {
        ArrayList<SocketProxyTask> list = new ArrayList<SocketProxyTask>();
        synchronized (taskSets) {
            for (int i = 0; i < taskSets.size(); i++) {
                Set<SocketProxyTask> set = taskSets.get(taskSets.keyAt(i));
                if (set != null) {
                    list.addAll(set);
                    set.clear();
                }
            }
        }
        for (SocketProxyTask task : list) {
            task.cancel();
        }
    }

    // Pings the local server from a worker thread while this thread answers the ping.
    private boolean verifyProxy() {
        // The ping runs on a worker because this thread must itself call accept in respondToPing.
        // The accept loop has not started yet, so the ping is the first connection accepted.
        final FutureTask<Boolean> future =
                new FutureTask<Boolean>(new PingTask(StringDecoder.decode(""), port), 5,
                        1);
        ThreadPools.executeCached(new PriorityTask(StringDecoder.decode("")) {
            @Override // java.lang.Runnable
            public void run() {
                Logger.debugWithTag(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                future.run();
            }
        });
        // Blocks in accept until the ping connects, then answers it.
        respondToPing();
        try {
            // Waits for the ping result. A false result or any exception stops the server and
            // reports failure to the caller.
            if (!future.get().booleanValue()) {
                Log.e(StringDecoder.decode(""),
                        StringDecoder.decode(""));
                logWarning(StringDecoder.decode(""), "");
                stop();
                return false;
            }
            if (CacheConfig.logEnabled) Log.i(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return true;
        } catch (Throwable th) {
            th.printStackTrace();
            logWarning(StringDecoder.decode(""),
                    Log.getStackTraceString(th));
            stop();
            return false;
        }
    }

    /**
     * Accepts exactly one connection and reads one line. It replies only if that line matches the
     * expected ping, otherwise the client reads no reply. The socket is closed in every case.
     */
    private void respondToPing() {
        Socket socket = null;
        try {
            socket = serverSocket.accept();
            // A 2000 ms read timeout keeps a silent client from holding the server thread.
            socket.setSoTimeout(2000);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
            String pingString = StringDecoder.decode("");
            if (pingString.equals(bufferedReader.readLine())) {
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(StringDecoder.decode("").getBytes(
                        NetworkUtils.charset));
                outputStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            logWarning(StringDecoder.decode(""),
                    Log.getStackTraceString(e));
        } finally {
            NetworkUtils.closeSocket(socket);
        }
    }

    private static void logWarning(String tag, String message) {

    }

    public CacheInfo getPrimaryInfo() {
        return primaryInfo;
    }

    public CacheInfo getSecondaryInfo() {
        return secondaryInfo;
    }

    /**
     * Returns null only when there are no backup URLs. Every other failed check returns
     * backupUrls[0], the unproxied address. For example, while state is still 0 during startup,
     * the caller gets backupUrls[0].
     */
    public String buildProxyUrl(boolean primary, boolean useRawUrl, String url,
                                String... backupUrls) {
        if (backupUrls == null || backupUrls.length == 0) {
            logWarning(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            logWarning(StringDecoder.decode(""), StringDecoder.decode(""));
            return backupUrls[0];
        }
        if (processor == null) {
            logWarning(StringDecoder.decode(""), StringDecoder.decode(""));
            return backupUrls[0];
        }
        // primary picks CacheConfig.primaryCache, otherwise the LruFileCache passed to
        // setCallback.
        if ((primary ? CacheConfig.primaryCache : callback) == null) {
            logWarning(StringDecoder.decode(""), StringDecoder.decode(""));
            return backupUrls[0];
        }
        // Only a serving server (state 1) yields a proxy URL, and the read value goes into the log
        // message.
        int i = state.get();
        if (i != 1) {
            logWarning(StringDecoder.decode(""),
                    StringAppender.concat("", new StringBuilder(), i));
            return backupUrls[0];
        }
        List<String> filterHttpUrls = NetworkUtils.filterHttpUrls(backupUrls);
        if (filterHttpUrls == null) {
            logWarning(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return backupUrls[0];
        }
        // With useRawUrl the url itself is the key. Otherwise the key is DigestUtils.hashString of
        // it.
        String buildUrl = DownloadCore
                .buildUrl(url, useRawUrl ? url : DigestUtils.hashString(url), filterHttpUrls);
        if (buildUrl == null) {
            logWarning(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            return backupUrls[0];
        }
        // Both forms embed the bound port. The primary form adds a literal "1" between the decoded
        // pieces.
        if (primary) return StringDecoder.decode("") + port +
                StringDecoder.decode("") + "1" +
                StringDecoder.decode("") + buildUrl;
        return StringDecoder.decode("") + port +
                StringDecoder.decode("") + buildUrl;
    }

    /**
     * Client side of the startup check. It opens one connection, sends one line and expects one
     * reply line, and any error gives false.
     */
    public static final class PingTask implements Callable<Boolean> {

        private final String host;
        private final int port;

        public PingTask(String host, int i) {
            this.host = host;
            port = i;
        }

        public Boolean ping() {
            Socket socket = null;
            try {
                socket = new Socket(host, port);
                // Bounds the wait in readLine to 2000 ms.
                socket.setSoTimeout(2000);
                OutputStream outputStream = socket.getOutputStream();
                outputStream.write(
                        StringDecoder.decode("").getBytes(
                                NetworkUtils.charset));
                outputStream.flush();
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(socket.getInputStream()));
                String readLine = bufferedReader.readLine();
                // readLine gives null if the server closed without replying, which fails this
                // comparison and returns false.
                if (!StringDecoder.decode("").equals(readLine)) {
                    return Boolean.FALSE;
                }
                return Boolean.TRUE;
            } catch (Throwable th) {
                th.printStackTrace();
                logWarning(StringDecoder.decode(""),
                        Log.getStackTraceString(th));
                return Boolean.FALSE;
            } finally {
                NetworkUtils.closeSocket(socket);
            }
        }

        @Override
        public Boolean call() throws Exception {
            return ping();
        }
    }
}
