package app.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.alipay.android.phone.mrpc.core.RpcException;
import com.alipay.android.phone.mrpc.core.a.d_2;
import com.alipay.apmobilesecuritysdk.device.SignatureBuilder;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import app.crypto2.StringDecoder;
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

    @Test
    public void aRefusedReplyKeepsTheGatewaysCode() throws Exception {
        byte[] reply = new JSONObject().put(StringDecoder.decode(""), 1001).toString().getBytes();
        try {
            new d_2(String.class, reply).a();
            fail("a refused reply must throw");
        } catch (RpcException e) {
            assertEquals(Integer.valueOf(1001), e.code);
        }
    }
}
