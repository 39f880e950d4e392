package app.ipc.service;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A range query sent through its binder proxy, with a callback the service runs. */
@RunWith(RobolectricTestRunner.class)
public class IRangeQueryTest {

    @Test
    public void aCallbackHeldAsAProxyIsPassedByItsBinder() throws Exception {
        boolean[] ran = {false};
        IJobCallback.JobCallbackStub job = new IJobCallback.JobCallbackStub() {
            @Override
            public void run() {
                ran[0] = true;
            }
        };
        IRangeQuery.RangeQueryStub service = new IRangeQuery.RangeQueryStub() {
            @Override
            public boolean checkRange(long start, long end, IJobCallback callback) throws android.os.RemoteException {
                callback.run();
                return end > start;
            }
        };

        IRangeQuery client = new IRangeQuery.RangeQueryStub.RangeQueryProxy(service);
        assertTrue(client.checkRange(0, 10, new IJobCallback.JobCallbackStub.JobCallbackProxy(job)));
        assertTrue(ran[0]);
    }
}
