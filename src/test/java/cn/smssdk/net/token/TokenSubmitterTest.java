package cn.smssdk.net.token;

import static org.junit.Assert.assertTrue;

import cn.smssdk.wrapper.TokenVerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SMS SDK's one-tap token submission. A real submission can't be signed here (the SDK's parameter
 * format string is hidden, so signing fails before any request); the refusal of an empty token stands.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenSubmitterTest {

    @Test
    public void emptyTokenIsRefusedWithoutARequest() throws Exception {
        final BlockingQueue<String> outcome = new ArrayBlockingQueue<>(1);
        new TokenSubmitter().submitToken("", new TokenVerifyResult("op", "t", "CM"), new TokenResultCallback() {
            @Override
            public void onSuccess() {
                outcome.offer("success");
            }

            @Override
            public void onError(Throwable t) {
                outcome.offer(t.getMessage());
            }
        });

        assertTrue(outcome.poll(1, TimeUnit.SECONDS).contains("618"));
    }
}
