/*
 * Implements HADI by forwarding to a delegate built from the SDK's plugin factory. init validates
 * its arguments and the environment, initializes the SDK on INIT_EXECUTOR, and creates the
 * delegate on the main thread. Every setup outcome, success or failure, counts down readyLatch.
 * loadUrl forwards at once if the delegate is ready; otherwise a new thread waits up to 30 seconds
 * for setup. Failures reach the listener as error 2001 through postError on the main thread.
 */
package com.qq.e.ads.hybrid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.qq.e.comm.SdkSupport;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.HADI;
import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.AdErrorConvertor;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HybridAD implements HADI {
    /**
     * started is set once the arguments pass, and loading is set only after the environment check
     * also passes. loadUrl requires both.
     */
    public volatile boolean started;
    public volatile boolean loading;
    public HADI delegate;
    public volatile boolean delegateReady;
    public HybridADListener listener;
    /**
     * Has a count of one, so the first countDown from any setup path releases every loadUrl thread
     * waiting on it.
     */
    public CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * 
     * @param context
     *            用于初始化SDK的Context
     * @param appId
     *            applicationId，推荐使用带有3个参数的构造函数
     * @param setting
     *            HybridADSetting, 开发者可以通过这个参数对HybridAD的行为进行设置
     * @param listener
     *            HybridADListener,请参考：{@link HybridADListener}
     */
    @Deprecated
    public HybridAD(Context context, String appId, HybridADSetting setting, HybridADListener listener) {
        GDTLogger.w(StringDecoder.decode(""));
        init(context, appId, setting, listener);
    }

    /**
     * 
     * @param context
     *            用于初始化SDK的Context
     * @param setting
     *            HybridADSetting, 开发者可以通过这个参数对HybridAD的行为进行设置
     * @param listener
     *            HybridADListener,请参考：{@link HybridADListener}
     */
    public HybridAD(Context context, HybridADSetting setting, HybridADListener listener) {
        // This path reports error 2003 to the listener synchronously, before any setup begins.
        if (!GDTADManager.getInstance().isInitialized()) {
            GDTLogger.e(StringDecoder.decode(""));
            listener.onError(AdErrorConvertor.formatErrorCode(2003));
            return;
        }
        final String appid = GDTADManager.getInstance().getAppStatus().getAPPID();
        init(context, appid, setting, listener);
    }

    public final void init(final Context context, final String appId, final HybridADSetting setting,
            final HybridADListener listener) {
        if (context == null || TextUtils.isEmpty(appId) || listener == null) {
            GDTLogger.e(String.format(StringDecoder.decode(""), context, appId, listener));
            return;
        }
        // Stored before the environment check so that a later postError can reach the listener.
        this.listener = listener;
        started = true;
        if (!SdkSupport.checkAdEnvironment(context)) {
            GDTLogger.e(StringDecoder.decode(""));
            return;
        }
        loading = true;
        GDTADManager.INIT_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                if (!GDTADManager.getInstance().initWith(context, appId)) {
                    GDTLogger.e(StringDecoder.decode(""));
                    postError(HybridAD.this, 2001);
                    // Counting down on failure wakes waiting loadUrl threads at once; they see
                    // delegateReady false and report 2001 instead of blocking for the full 30
                    // seconds.
                    readyLatch.countDown();
                    return;
                }
                try {
                    final POFactory poFactory = GDTADManager.getInstance().getPM().getPOFactory();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            if (poFactory != null) {
                                delegate = poFactory.getHybridAD(setting, listener);
                                delegateReady = true;
                            } else {
                                GDTLogger.e(StringDecoder.decode(""));
                                postError(HybridAD.this, 2001);
                            }
                            // Counted down only after delegateReady is written, so a thread woken
                            // by the latch sees the delegate.
                            readyLatch.countDown();
                        }
                    });

                } catch (Throwable e) {
                    GDTLogger.e(StringDecoder.decode(""), e);
                    postError(HybridAD.this, 2001);
                    readyLatch.countDown();
                }
            }
        });
    }

    @Override
    public void loadUrl(final String url) {
        if (!started || !loading) {
            GDTLogger.e(StringDecoder.decode(""));
            GDTLogger.e(StringDecoder.decode(""));
            return;
        }
        // delegateReady is volatile, so a value written on the main thread is seen by the calling
        // thread.
        if (delegateReady) {
            delegate.loadUrl(url);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The boolean result of await is ignored. If setup has not finished within
                        // 30 seconds, delegateReady is still false and the check below posts error
                        // 2001.
                        readyLatch.await(30, TimeUnit.SECONDS);
                        if (!delegateReady) {
                            GDTLogger.e(StringDecoder.decode(""));
                            postError(HybridAD.this, 2001);
                            return;
                        }
                        delegate.loadUrl(url);
                    } catch (InterruptedException e) {
                        GDTLogger.e(StringDecoder.decode(""));
                        postError(HybridAD.this, 2001);
                    }
                }
            }).start();
        }
    }

    /**
     * Posts to the main looper so that error callbacks run on the main thread, the same thread
     * that creates the delegate. Reading ad.listener inside the posted runnable uses whatever
     * listener is set when the runnable runs.
     */
    public static void postError(final HybridAD ad, final int errorCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                // 当错误比较早，或者比较晚的情况下都需要判断listener是否为null，否则可能会NullPointerException
                if (ad.listener != null) {
                    ad.listener.onError(AdErrorConvertor.formatErrorCode(errorCode));
                }
            }
        });
    }
}
