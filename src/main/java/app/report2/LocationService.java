package app.report2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;

import app.crypto2.StringDecoder;
import app.location.ext.ExtendedLocation;
import app.location.ext.LocationConfig;
import app.event.AdEventLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class LocationService
{
    public boolean started = false;
    public boolean busy = false;
    public String userId;
    public WorkerThread2 workerThread;
    public long lastFixTime;
    public LocationRecord lastLocation;
    public ExtendedLocation lastResult;
    public MessageHandler handler;
    public Context context;
    public LocationCache store;
    public LocationCore locator;
    public HashMap<Messenger, Long> lastRequestTimes;
    public AnalyticsReporter stats;
    public long startTime;
    public long sessionTime;
    public String processName;
    public boolean ok;
    public String errorMessage;
    public LocationConfig lastOptions;
    public LocationConfig options;
    public ServerSocket serverSocket;
    public boolean listening;
    public Socket clientSocket;
    public boolean serverStarted;
    public ServerThread serverThread;
    public List<Messenger> subscribers;
    public static boolean killProcessOnStop;
    public String header;

    public LocationService(Context context)
    {
        userId = null;
        workerThread = null;
        lastFixTime = 0;
        lastLocation = null;
        lastResult = null;
        handler = null;
        this.context = null;
        store = null;
        locator = null;
        lastRequestTimes = new HashMap<>();
        stats = null;
        startTime = 0;
        sessionTime = 0;
        processName = null;
        ok = true;
        errorMessage = "";
        lastOptions = null;
        options = new LocationConfig();
        serverSocket = null;
        listening = false;
        clientSocket = null;
        serverStarted = false;
        serverThread = null;
        header = StringDecoder.decode("");
        this.context = context;
    }

    public static void sendMessage(Messenger replyTo, int messageType, Bundle payload)
    {
        if (replyTo != null)
        {
            try
            {
                Message reply = Message.obtain();
                reply.setData(payload);
                reply.what = messageType;
                replyTo.send(reply);
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    public static LocationRecord errorLocation(int type, String message)
    {
        try
        {
            LocationRecord result = new LocationRecord("");
            result.setType(type);
            result.subtype = message;
            return result;
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
    }

    public static void handleStart(LocationService svc, Messenger replyTo, Bundle payload)
    {
        try
        {
            if (payload == null || payload.isEmpty())
            {
                return;
            }
            if (svc.busy)
            {
                return;
            }
            svc.busy = true;
            try
            {
                LocationCollector gps = svc.locator.gpsTracker;
                if (gps != null)
                {
                    gps.scheduleCollect();
                }
                if (RemoteConfig.blockedAppInstalled)
                {
                    Bundle response = new Bundle();
                    response.putBoolean(StringDecoder.decode(""), true);
                    sendMessage(replyTo, 9, response);
                }
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        catch (Throwable outer)
        {
            CrashReporter2.reportThrowable(outer, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public static void handleLocationRequest(LocationService svc, Messenger replyTo, Bundle payload)
    {
        try
        {
            if (payload == null || payload.isEmpty())
            {
                return;
            }
            ParcelableRecord context = new ParcelableRecord();
            context.tag = StringDecoder.decode("");
            LocationConfig opts = svc.readOptions(payload);
            if (svc.lastRequestTimes.containsKey(replyTo) && !opts.forced)
            {
                long lastTime = svc.lastRequestTimes.get(replyTo);
                if (SystemClock.elapsedRealtime() - lastTime < 800)
                {
                    return;
                }
            }
            if (!svc.ok)
            {
                svc.lastLocation = errorLocation(9, StringDecoder.decode("") + svc.errorMessage + StringDecoder.decode(""));
                context.source = StringDecoder.decode("");
                svc.sendResult(replyTo, svc.lastLocation, svc.lastLocation.signature, context);
                AnalyticsReporter.reportCode(null, 2091);
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (NetworkUtils.isValid(svc.lastLocation) && now - svc.lastFixTime < 600)
            {
                svc.sendResult(replyTo, svc.lastLocation, svc.lastLocation.signature, context);
                return;
            }
            context.firstTime = SystemClock.elapsedRealtime();
            try
            {
                svc.lastLocation = svc.locator.locate(context);
                // reading the field throws on a null result, handled below
                int strategy = svc.lastLocation.strategy;
                svc.lastLocation = svc.locator.filterLocation(svc.lastLocation);
            }
            catch (Throwable lr)
            {
                AnalyticsReporter.reportCode(null, 2081);
                context.source = StringDecoder.decode("");
                svc.lastLocation = errorLocation(8, StringDecoder.decode("") + lr.getMessage() + StringDecoder.decode(""));
                CrashReporter2.reportThrowable(lr, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            if (NetworkUtils.isValid(svc.lastLocation))
            {
                svc.lastFixTime = SystemClock.elapsedRealtime();
            }
            if (svc.lastLocation == null)
            {
                svc.lastLocation = errorLocation(8, StringDecoder.decode(""));
                context.source = StringDecoder.decode("");
            }
            ExtendedLocation out = null;
            String sig = null;
            if (svc.lastLocation != null)
            {
                sig = svc.lastLocation.signature;
                out = svc.lastLocation.clone();
            }
            try
            {
                if (opts.cacheEnabled && svc.store != null)
                {
                    out = svc.store.applyCachedResult(out, sig, opts.cacheTimeMs);
                }
            }
            catch (Throwable ce)
            {
                CrashReporter2.reportThrowable(ce, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            svc.sendResult(replyTo, out, sig, context);
        }
        catch (Throwable err)
        {
            CrashReporter2.reportThrowable(err, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final void handleUpdate(Messenger replyTo, Bundle payload)
    {
        try
        {
            if (payload == null || payload.isEmpty())
            {
                return;
            }
            if (!RemoteConfig.batchingEnabled)
            {
                return;
            }
            double newLat = payload.getDouble(StringDecoder.decode(""));
            double newLon = payload.getDouble(StringDecoder.decode(""));
            readOptions(payload);
            float dist = -1;
            if (lastResult != null)
            {
                double[] coords = new double[]{newLat, newLon, lastResult.latitude, lastResult.longitude};
                dist = NetworkUtils.distance(coords);
                if (dist < RemoteConfig.batchThreshold * 3)
                {
                    Bundle response = new Bundle();
                    response.setClassLoader(ExtendedLocation.class.getClassLoader());
                    response.putInt(StringDecoder.decode(""), RemoteConfig.batchThreshold * 3);
                    response.putInt(StringDecoder.decode(""), RemoteConfig.batchThreshold);
                    response.putParcelable(StringDecoder.decode(""), lastResult);
                    sendMessage(replyTo, 6, response);
                }
            }
            if (dist == -1 || dist > RemoteConfig.batchThreshold)
            {
                init(payload);
                ExtendedLocation fresh;
                try
                {
                    String response = locator.cache.sendCoordinates(locator.context, newLat, newLon);
                    if (response.contains(StringDecoder.decode("")))
                    {
                        fresh = locator.responseParser.parseJson(response);
                        fresh.latitude = newLat;
                        fresh.longitude = newLon;
                    }
                    else
                    {
                        fresh = null;
                    }
                }
                catch (Throwable e)
                {
                    fresh = null;
                }
                lastResult = fresh;
            }
        }
        catch (Throwable err)
        {
            CrashReporter2.reportThrowable(err, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final void sendResult(Messenger replyTo, ExtendedLocation result, String signature, ParcelableRecord context)
    {
        Bundle payload = new Bundle();
        payload.setClassLoader(ExtendedLocation.class.getClassLoader());
        payload.putParcelable(StringDecoder.decode(""), result);
        payload.putString(StringDecoder.decode(""), signature);
        payload.putParcelable(StringDecoder.decode(""), context);
        lastRequestTimes.put(replyTo, SystemClock.elapsedRealtime());
        sendMessage(replyTo, 1, payload);
    }

    public final void init(Bundle payload)
    {
        try
        {
            if (started)
            {
                return;
            }
            ErrorLogger2.init(context);
            if (payload != null)
            {
                Bundle raw = payload.getBundle(StringDecoder.decode(""));
                options = ErrorLogger2.parseOptions(raw);
            }
            locator.initialize(context);
            locator.init();
            applyOptions(options);
            locator.start();
            started = true;
            ok = true;
            errorMessage = "";
            if (subscribers != null)
            {
                if (subscribers.size() > 0)
                {
                    attachHandler();
                }
            }
        }
        catch (Throwable e)
        {
            ok = false;
            errorMessage = e.getMessage();
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final void applyOptions(LocationConfig newOpts)
    {
        try
        {
            if (locator != null)
            {
                locator.setConfig(newOpts);
            }
            if (newOpts != null)
            {
                killProcessOnStop = newOpts.killProcessOnStop;
                if (lastOptions != null)
                {
                    boolean changed = newOpts.mode != lastOptions.mode
                            || newOpts.intervalMs != lastOptions.intervalMs
                            || newOpts.cacheEnabled != lastOptions.cacheEnabled
                            || lastOptions.gpsEnabled != newOpts.gpsEnabled;
                    if (changed)
                    {
                        lastFixTime = 0;
                        lastResult = null;
                    }
                }
                lastOptions = newOpts;
            }
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final void closeSockets()
    {
        try
        {
            if (clientSocket != null)
            {
                clientSocket.close();
            }
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        try
        {
            if (serverSocket != null)
            {
                serverSocket.close();
            }
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        try
        {
            if (serverThread != null)
            {
                serverThread.interrupt();
            }
        }
        catch (Throwable ignored)
        {
        }
        serverThread = null;
        serverSocket = null;
        listening = false;
        serverStarted = false;
    }

    public final void attachHandler()
    {
        try
        {
            if (locator == null)
            {
                return;
            }
            if (locator != null)
            {
                locator.handler = handler;
                locator.startGps();
            }
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final LocationConfig readOptions(Bundle payload)
    {
        LocationConfig result = null;
        Bundle raw = payload.getBundle(StringDecoder.decode(""));
        result = ErrorLogger2.parseOptions(raw);
        applyOptions(result);
        try
        {
            String synthId = payload.getString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(synthId))
            {
                DeviceInfo3.legacyId = synthId;
            }
        }
        catch (Throwable swallow)
        {
            try
            {
                CrashReporter2.reportThrowable(swallow, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            catch (Throwable logErr)
            {
                CrashReporter2.reportThrowable(logErr, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
        return result;
    }

    public final void stop()
    {
        try
        {
            if (lastRequestTimes != null)
            {
                lastRequestTimes.clear();
                lastRequestTimes = null;
            }
            try
            {
                if (subscribers != null)
                {
                    subscribers.clear();
                }
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            if (handler != null)
            {
                handler.removeCallbacksAndMessages(null);
            }
            if (workerThread != null)
            {
                try
                {
                    AdEventLogger.invoke(workerThread, HandlerThread.class, StringDecoder.decode(""));
                }
                catch (Throwable e)
                {
                    workerThread.quit();
                }
            }
            workerThread = null;
            handler = null;
            if (store != null)
            {
                try
                {
                    store.initSafely();
                    store.initialized = false;
                    store.pendingConfig = null;
                }
                catch (Throwable e)
                {
                    CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                }
                store = null;
            }
            closeSockets();
            started = false;
            busy = false;
            locator.stop();
            if (stats != null && startTime != 0 && sessionTime != 0)
            {
                long uptime = SystemClock.elapsedRealtime() - startTime;
                int gpsFsrc = -1;
                try
                {
                    long sc = AdEventLogger.getLong(context, StringDecoder.decode(""), stats.keys[2], 0L);
                    long fs = AdEventLogger.getLong(context, StringDecoder.decode(""), stats.keys[0], 0L);
                    long fn = AdEventLogger.getLong(context, StringDecoder.decode(""), stats.keys[1], 0L);
                    if (sc != 0 || fs != 0 || fn != 0)
                    {
                        fs -= sc;
                        fn -= sc;
                        if (sc > fs)
                        {
                            gpsFsrc = sc > fn ? 2 : 1;
                        }
                        else
                        {
                            gpsFsrc = fs > fn ? 0 : 1;
                        }
                    }
                }
                catch (Throwable ignore)
                {
                }
                int wifiOri = -1;
                try
                {
                    long wo = AdEventLogger.getLong(context, StringDecoder.decode(""), stats.keys[3], 0L);
                    long wr = AdEventLogger.getLong(context, StringDecoder.decode(""), stats.keys[4], 0L);
                    long sw = AdEventLogger.getLong(context, StringDecoder.decode(""), stats.keys[5], 0L);
                    if (wo != 0 || wr != 0 || sw != 0)
                    {
                        if (wo > wr)
                        {
                            wifiOri = wo > sw ? 3 : 5;
                        }
                        else
                        {
                            wifiOri = wr > sw ? 4 : 5;
                        }
                    }
                }
                catch (Throwable ignore)
                {
                }
                AnalyticsReporter.reportUsage(context, gpsFsrc, wifiOri, sessionTime, uptime);
                try
                {
                    SharedPreferences.Editor editor = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit();
                    for (int i = 0; i < stats.keys.length; i++)
                    {
                        AdEventLogger.putLong(editor, stats.keys[i], 0L);
                    }
                    AdEventLogger.commit(editor);
                }
                catch (Throwable ignore)
                {
                }
            }
            AnalyticsReporter.flushPending(context);
            CrashReporter2.uninstall();
            if (killProcessOnStop)
            {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final void writeResponse(String body) throws UnsupportedEncodingException, IOException
    {
        PrintStream ps = new PrintStream(clientSocket.getOutputStream(), true, StringDecoder.decode(""));
        ps.println(StringDecoder.decode(""));
        ps.println(StringDecoder.decode("") + body.getBytes(StringDecoder.decode("")).length);
        ps.println();
        ps.println(body);
        ps.close();
    }

    public final void parseRequest(BufferedReader reader) throws Exception
    {
        int timeout = 30000;
        String line = reader.readLine();
        if (line != null && line.length() > 0)
        {
            String[] parts = line.split(" ");
            if (parts != null && parts.length > 1)
            {
                String query = parts[1];
                String[] chunks = query.split(StringDecoder.decode(""));
                if (chunks != null && chunks.length > 1)
                {
                    String[] kvPairs = chunks[1].split(StringDecoder.decode(""));
                    if (kvPairs != null && kvPairs.length > 0)
                    {
                        for (int i = 0; i < kvPairs.length; i++)
                        {
                            String[] kv = kvPairs[i].split(StringDecoder.decode(""));
                            if (kv != null && kv.length > 1)
                            {
                                if (StringDecoder.decode("").equals(kv[0]))
                                {
                                    timeout = Integer.parseInt(kv[1]);
                                }
                                if (StringDecoder.decode("").equals(kv[0]))
                                {
                                    header = kv[1];
                                }
                            }
                        }
                    }
                }
            }
        }
        ErrorLogger2.requestTimeout = timeout;
    }

    public final void start()
    {
        try
        {
            stats = new AnalyticsReporter();
            workerThread = new WorkerThread2(StringDecoder.decode(""));
            workerThread.setPriority(5);
            workerThread.start();
            handler = new MessageHandler(workerThread.getLooper());
            subscribers = new ArrayList<>();
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final String buildStatus()
    {
        long now = System.currentTimeMillis();
        Context ctx = context;
        boolean inBackground = true;
        try
        {
            ActivityManager am = (ActivityManager) ctx.getSystemService(StringDecoder.decode(""));
            Iterator<ActivityManager.RunningAppProcessInfo> it = am.getRunningAppProcesses().iterator();
            // a process missing from the list counts as foreground
            while (true)
            {
                if (it.hasNext())
                {
                    ActivityManager.RunningAppProcessInfo ri = it.next();
                    if (!ri.processName.equals(AppInfo.getPackageName(ctx)))
                    {
                        continue;
                    }
                    if (ri.importance != 100)
                    {
                        break;
                    }
                }
                inBackground = false;
                break;
            }
        }
        catch (Throwable t)
        {
            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
        }
        StringBuilder sb;
        String suffix;
        if (inBackground)
        {
            sb = new StringBuilder();
            sb.append(header).append("");
            sb.append(header).append("");
            sb.append(userId);
            suffix = "";
        }
        else
        {
            if (lastLocation == null || now - lastLocation.getTime() > 5000)
            {
                try
                {
                    ParcelableRecord record = new ParcelableRecord();
                    lastLocation = locator.locate(record);
                }
                catch (Throwable zz)
                {
                    CrashReporter2.reportThrowable(zz, StringDecoder.decode(""), StringDecoder.decode(""));
                }
            }
            if (lastLocation == null)
            {
                sb = new StringBuilder();
                sb.append(header).append("");
                sb.append(header).append("");
                sb.append(userId);
                suffix = "";
            }
            else if (lastLocation.type != 0)
            {
                sb = new StringBuilder();
                sb.append(header).append("");
                sb.append(header).append("");
                sb.append(userId).append("");
                sb.append(lastLocation.type).append("");
                sb.append(lastLocation.getLabel());
                suffix = "";
            }
            else
            {
                sb = new StringBuilder();
                sb.append(header).append("");
                sb.append(header).append("");
                sb.append(userId).append("");
                sb.append(lastLocation.latitude);
                sb.append(StringDecoder.decode(""));
                sb.append(lastLocation.getAccuracy());
                sb.append(StringDecoder.decode(""));
                sb.append(lastLocation.longitude);
                suffix = "";
            }
        }
        return sb.append(suffix).toString();
    }

    public static void handleSocket(LocationService svc, Socket s)
    {
        if (s == null)
        {
            return;
        }
        try
        {
            int saved = ErrorLogger2.requestTimeout;
            BufferedReader br = null;
            String out = null;
            try
            {
                br = new BufferedReader(new InputStreamReader(s.getInputStream(), StringDecoder.decode("")));
                svc.parseRequest(br);
                out = svc.buildStatus();
            }
            catch (Throwable parseErr)
            {
                out = svc.header + StringDecoder.decode("") + svc.header + StringDecoder.decode("") + svc.userId + StringDecoder.decode("");
                CrashReporter2.reportThrowable(parseErr, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            finally
            {
                ErrorLogger2.requestTimeout = saved;
                try
                {
                    svc.writeResponse(out);
                }
                catch (Throwable writeErr)
                {
                    CrashReporter2.reportThrowable(writeErr, StringDecoder.decode(""), StringDecoder.decode(""));
                }
                finally
                {
                    try
                    {
                        br.close();
                        s.close();
                    }
                    catch (Throwable closeErr)
                    {
                        CrashReporter2.reportThrowable(closeErr, StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
            }
        }
        catch (Throwable e)
        {
            CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
        }
    }

    public final class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg)
        {
            Bundle data = null;
            Messenger replyTo = null;
            LocationService svc = LocationService.this;
            try
            {
                data = msg.getData();
                replyTo = msg.replyTo;
                if (data != null)
                {
                    String claimedId = data.getString(StringDecoder.decode(""));
                    if (TextUtils.isEmpty(svc.processName))
                    {
                        svc.processName = AdEventLogger.hash(AppInfo.getSignatureHash(svc.context));
                    }
                    boolean validId = false;
                    if (!TextUtils.isEmpty(claimedId) && claimedId.equals(svc.processName))
                    {
                        validId = true;
                    }
                    if (!validId)
                    {
                        if (msg.what == 1)
                        {
                            AnalyticsReporter.reportCode(null, 2102);
                            LocationRecord bad = errorLocation(10, StringDecoder.decode(""));
                            ParcelableRecord badCtx = new ParcelableRecord();
                            badCtx.source = StringDecoder.decode("");
                            badCtx.tag = StringDecoder.decode("");
                            svc.sendResult(replyTo, bad, bad.signature, badCtx);
                        }
                        return;
                    }
                }
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            try
            {
                switch (msg.what)
                {
                    case 0:
                    {
                        svc.init(data);
                        handleStart(svc, replyTo, data);
                        break;
                    }
                    case 1:
                    {
                        svc.init(data);
                        handleLocationRequest(svc, replyTo, data);
                        break;
                    }
                    case 10:
                    {
                        svc.init(data);
                        svc.handleUpdate(replyTo, data);
                        break;
                    }
                    case 2:
                    {
                        if (data == null || data.isEmpty())
                        {
                            return;
                        }
                        svc.init(null);
                        try
                        {
                            if (!svc.serverStarted)
                            {
                                svc.serverThread = svc.new ServerThread();
                                svc.serverThread.start();
                                svc.serverStarted = true;
                            }
                        }
                        catch (Throwable t)
                        {
                            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                        break;
                    }
                    case 3:
                    {
                        if (data == null || data.isEmpty())
                        {
                            return;
                        }
                        svc.init(null);
                        svc.closeSockets();
                        break;
                    }
                    case 12:
                    {
                        svc.lastRequestTimes.remove(replyTo);
                        break;
                    }
                    case 9:
                    {
                        svc.init(data);
                        try
                        {
                            RemoteConfig.persistState(svc.context);
                        }
                        catch (Throwable t)
                        {
                            CrashReporter2.reportThrowable(t, StringDecoder.decode(""), StringDecoder.decode(""));
                        }
                        break;
                    }
                    case 11:
                    {
                        svc.stop();
                        break;
                    }
                    case 13:
                    {
                        if (replyTo != null && svc.subscribers != null && !svc.subscribers.contains(replyTo))
                        {
                            svc.subscribers.add(replyTo);
                            if (svc.subscribers.size() == 1)
                            {
                                svc.attachHandler();
                            }
                        }
                        break;
                    }
                    case 14:
                    {
                        if (replyTo != null && svc.subscribers != null && svc.subscribers.contains(replyTo))
                        {
                            svc.subscribers.remove(replyTo);
                        }
                        if (svc.subscribers != null && svc.subscribers.size() == 0)
                        {
                            svc.locator.stopGps();
                        }
                        break;
                    }
                }
                super.handleMessage(msg);
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }

    public final class ServerThread extends Thread
    {
        @Override
        public final void run()
        {
            try
            {
                if (!listening)
                {
                    listening = true;
                    serverSocket = new ServerSocket(43689, 50, InetAddress.getLoopbackAddress());
                }
                while (listening && serverSocket != null)
                {
                    clientSocket = serverSocket.accept();
                    LocationService.handleSocket(LocationService.this, clientSocket);
                }
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            super.run();
        }
    }

    public final class WorkerThread2 extends HandlerThread
    {
        public WorkerThread2(String name)
        {
            super(name);
        }

        @Override
        public final void run()
        {
            try
            {
                super.run();
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        @Override
        public final void onLooperPrepared()
        {
            try
            {
                store = new LocationCache(context);
            }
            catch (Throwable e)
            {
                try
                {
                    CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                }
                catch (Throwable logErr)
                {
                    CrashReporter2.reportThrowable(logErr, StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
            }
            try
            {
                try
                {
                    RemoteConfig.loadSettings(context);
                    RemoteConfig.applyRemoteConfig(context);
                }
                catch (Throwable e)
                {
                    CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
                }
                locator = new LocationCore();
                super.onLooperPrepared();
            }
            catch (Throwable e)
            {
                CrashReporter2.reportThrowable(e, StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }
    }
}
