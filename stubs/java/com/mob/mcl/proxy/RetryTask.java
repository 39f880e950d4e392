// Stand-in for MobTech's long-link retry step (com.mob.mcl.proxy.RetryTask): runs one retry of the handler.
package com.mob.mcl.proxy;

public class RetryTask implements Runnable {
    private final ProxyRequestHandler handler;
    private final int attempt;

    public RetryTask(ProxyRequestHandler handler, int attempt) {
        this.handler = handler;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        ProxyRequestHandler.runRetry(handler, attempt);
    }
}
