/*
 * Wraps a DFA delegate, taken from the SDK's plugin factory, that fetches and installs
 * downloadable apps. The constructor checks SDK initialization, the app ID, its arguments and the
 * ad environment. It then initializes the SDK on INIT_EXECUTOR and creates the delegate on the
 * main thread. Calls to loadGDTApk made before the delegate exists are counted in pendingLoads and
 * replayed once creation is attempted. startInstall forwards only when a delegate is present.
 */
package com.qq.e.ads.dfa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.crypto2.StringDecoder;

import com.qq.e.comm.SdkSupport;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.DFA;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class GDTApkManager {
    /**
     * Set only when every constructor check passes; while it is false, loadGDTApk logs and does
     * nothing.
     */
    public boolean ready = false;
    /**
     * Set on the main thread once delegate creation has been attempted, whether it succeeded,
     * found no factory, or threw. Until then, loadGDTApk counts calls instead of forwarding them.
     */
    public boolean delegateReady = false;
    // 代理就绪前调用loadGDTApk的次数，就绪后补发
    public AtomicInteger pendingLoads = new AtomicInteger(0);
    public DFA delegate;
    public Context context;

    /**
     * 构造函数
     * 
     * @param context 用于初始化SDK的Context
     * @param listener DFA拉取下载针对下载状态的监听
     */
    public GDTApkManager(final Context context, final IGDTApkListener listener) {
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTLogger.e(StringDecoder.decode(""));
            return;
        }
        final String appid = GDTADManager.getInstance().getAppStatus().getAPPID();
        if (StringUtil.isEmpty(appid) || context == null || listener == null) {
            GDTLogger.e(String.format(StringDecoder.decode(""), appid, context, listener));
            return;
        }
        if (!SdkSupport.checkAdEnvironment(context)) {
            GDTLogger.e(StringDecoder.decode(""));
            return;
        }
        // Set before the asynchronous setup starts, so loadGDTApk calls made during setup are
        // counted rather than rejected.
        ready = true;
        this.context = context;
        GDTADManager.INIT_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                if (!GDTADManager.getInstance().initWith(context, appid)) {
                    GDTLogger.e(StringDecoder.decode(""));
                    return;
                }
                try {
                    final POFactory poFactory = GDTADManager.getInstance().getPM().getPOFactory();
                    // The delegate is created inside a runnable posted to the main looper, so
                    // creation and the replay of pending loads both run on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                if (poFactory != null) {
                                    delegate = GDTADManager.getInstance().getPM().getPOFactory()
                                            .getGDTApkDelegate(listener);
                                    delegateReady = true;
                                    // getAndDecrement returns the previous value. With 2 pending,
                                    // the loop sees 2 and then 1, so it calls loadGDTApk twice; it
                                    // stops when it reads 0. Because delegateReady is already
                                    // true, each replayed call goes to the delegate.
                                    while (pendingLoads.getAndDecrement() > 0) {
                                        loadGDTApk();
                                    }
                                }
                            } catch (Throwable e) {
                                try {
                                    GDTLogger.e(StringDecoder.decode(""), e);
                                } finally {
                                    delegateReady = true;
                                }
                            }
                            // Runs after the try/catch, so later loads stop being counted even
                            // when poFactory was null.
                            delegateReady = true;
                        }
                    });
                } catch (Throwable e) {
                    GDTLogger.e(StringDecoder.decode(""), e);
                }
            }
        });
    }

    /**
     * 开始拉取下载信息，代理未就绪时先记下调用次数
     */
    public final void loadGDTApk() {
        if (!ready) {
            GDTLogger.e(StringDecoder.decode(""));
            return;
        }
        // Calls counted here are replayed by the main-thread runnable in the constructor once the
        // delegate exists.
        if (!delegateReady) {
            pendingLoads.incrementAndGet();
            return;
        }
        if (delegate != null) {
            delegate.loadGDTApk();
        } else {
            GDTLogger.e(StringDecoder.decode(""));
        }
    }

    /**
     * 通过代理发起安装
     * 
     * @param apk 要安装的应用
     */
    public final void startInstall(GDTApk apk) {
        // With no delegate, for example when setup failed or has not finished, the install request
        // is silently dropped.
        if (delegate != null) {
            delegate.startInstall(context, apk);
        }
    }
}
