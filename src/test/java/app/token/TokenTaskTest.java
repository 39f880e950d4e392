package app.token;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.alipay.apmobilesecuritysdk.device.SignatureBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.session.SessionInfo;

/** The payment-security token task: the SDK's token run collects the device fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class TokenTaskTest {

    @Test
    public void tokenRunCollectsTheFingerprint() throws Exception {
        SignatureBuilder.clearCache();

        Object token = new TokenTask(new SessionInfo(), RuntimeEnvironment.getApplication(), new HashMap<String, String>()).call();

        assertNotNull(token);
        assertNotNull(SignatureBuilder.cachedInfo);
        assertFalse(SignatureBuilder.cachedInfo.isEmpty());
    }
}
