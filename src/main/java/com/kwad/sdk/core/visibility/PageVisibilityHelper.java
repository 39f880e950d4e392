/*
 * Tracks whether a fragment's page is shown by polling: startPolling posts message 666, and each
 * handling checks the fragment and its root view, then reposts itself 500 ms later until
 * stopPolling clears the handler. The AtomicBoolean visible holds the last state, and dispatchShow
 * and dispatchHide notify listeners only when it flips. onPause forces a hide at once without
 * waiting for the next poll. Listeners are added and removed on the main thread and hear the
 * current state as soon as they are added.
 */
package com.kwad.sdk.core.visibility;

import android.os.Message;
import android.view.View;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.utils.CloseUtils;
import com.kwad.sdk.utils.MessageHandler;
import com.kwad.sdk.utils.MessageHandler.HandlerCallback;
import com.kwad.sdk.utils.ViewUtils;

import app.crypto2.StringDecoder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 页面显示隐藏维护类，页面尽量都使用此类维护可见性
 * 由于MessageHandler的500ms消息轮询，页面可见性变化时，会产生500ms左右的回调延迟
 */
public class PageVisibilityHelper implements PageVisibilityManager, HandlerCallback {

    /**
     * Starts false, so the first poll that finds the page shown triggers onShow, while a first
     * poll that finds it hidden notifies nobody.
     */
    private final AtomicBoolean visible = new AtomicBoolean(false);

    /**
     * Created by the first addListener; while null, notifyVisibility treats it as having no
     * listeners.
     */
    private Set<PageVisibilityListener> listeners;

    private final MessageHandler handler;

    private KsFragment fragment;

    private View view;

    private String state;

    private int visibleRatio;


    /**
     * Only creates the handler with this as its callback; nothing is checked until startPolling.
     */
    public PageVisibilityHelper(@NonNull KsFragment fragment, @NonNull View rootContainer, int visibleRatio) {
        this.fragment = fragment;
        this.view = rootContainer;
        this.visibleRatio = visibleRatio;
        this.handler = new MessageHandler(this);
    }

    private boolean isViewVisible() {
        return ViewUtils.isVisible(view, visibleRatio, false);
    }

    /**
     * Any one of the three conditions is enough for the fragment to count as hidden.
     */
    private boolean isFragmentHidden(@NonNull KsFragment fragment) {
        return !fragment.isResumed() || fragment.isAllFragmentIsHidden() || !fragment.isVisible();
    }

    @Override
    @MainThread
    public void addListener(PageVisibilityListener listener) {
        CloseUtils.checkMainThread();
        if (listener == null) {
            return;
        }

        if (listeners == null) {
            listeners = new HashSet<>();
        }
        // The new listener hears the current state once here, before it is stored, and afterwards
        // only on changes.
        if (visible.get()) {
            listener.onShow();
        } else {
            listener.onHide();
        }
        listeners.add(listener);
    }

    @Override
    @MainThread
    public void removeListener(PageVisibilityListener listener) {
        CloseUtils.checkMainThread();
        if (listener == null) {
            return;
        }

        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 666) {
            // Returning before the repost below ends the polling loop for good.
            if (fragment == null) {
                Logger.warn(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }
            if (isFragmentHidden(fragment)) {
                state = StringDecoder.decode("");
                dispatchHide();
            } else {
                state = StringDecoder.decode("");
                // A resumed, visible fragment still counts as hidden when its root view fails the
                // visibleRatio check.
                if (isViewVisible()) {
                    dispatchShow();
                } else {
                    dispatchHide();
                }
            }
            // Reposting from inside the handler keeps the loop going; calling startPolling again
            // while it runs starts a second chain of 666 messages in the same queue.
            handler.sendEmptyMessageDelayed(666, 500L);
        }
    }

    private void dispatchShow() {
        // getAndSet reads and flips the flag in one step, so repeated polls in the same state log
        // and notify nothing.
        if (!visible.getAndSet(true)) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + state);
            notifyVisibility(true);
        }
    }

    private void dispatchHide() {
        if (visible.getAndSet(false)) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + state);
            notifyVisibility(false);
        }
    }

    private void notifyVisibility(boolean isShow) {
        if (listeners == null) {
            return;
        }

        for (PageVisibilityListener listener : listeners) {
            if (listener != null) {
                if (isShow) {
                    listener.onShow();
                } else {
                    listener.onHide();
                }
            }
        }
    }

    public void startPolling() {
        handler.sendEmptyMessage(666);
    }

    public void stopPolling() {
        // Clears every pending message of this handler, which ends the 500 ms loop; visible keeps
        // its last value.
        handler.removeCallbacksAndMessages(null);
    }

    public void onVisibleChanged(boolean isVisibleToUser) {

    }

    /**
     * Does nothing; a shown state is picked up by the next poll while polling runs.
     */
    public void onResume() {
    }

    /**
     * Marks the page hidden at once; later polls keep it hidden while the fragment is not resumed.
     */
    public void onPause() {
        Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
        state = StringDecoder.decode("");
        dispatchHide();
    }

}
