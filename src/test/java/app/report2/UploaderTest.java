package app.report2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The location SDK's statistics upload: a record is kept in the log store; a send needs the SDK's
 * certificate key, which is hidden, so the record stays until a send succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    @Test
    public void recordIsStoredAndKeptWhileItCannotBeSent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uploader.setOptions(true, 100);
        Record record = new Record(context, "app", "device", "2041");
        record.setContent("no reply");

        Uploader.submit2(record, context);
        CrashReporter2.getExecutor().submit(new Uploader.UploadTask(context, 3)).get(10, TimeUnit.SECONDS);

        RequestInfo store = LogStore.createRequestInfo(null);
        LogStore.initRequestInfo(context, store, ReportUtils.KEY_DEVICE, 1000, 1024 * 300, "");
        File[] files = new File(store.id).listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(record.serialize(), LogStore.readAll(files[0]));
    }

    @Test
    public void multiByteFieldIsPrefixedWithItsEncodedLength() throws Exception {
        Record record = new Record(RuntimeEnvironment.getApplication(), "\u5e94\u7528", "device", "2041");

        assertEquals(6, record.serialize()[0]);
    }

    @Test(expected = LocationException.class)
    public void contentLongerThanItsTwoByteLengthIsRefused() throws Exception {
        Record record = new Record(RuntimeEnvironment.getApplication(), "app", "device", "2041");
        record.setContent(new String(new char[22000]).replace('\0', '\u4e2d'));
    }

    @Test(expected = LocationException.class)
    public void recordWithoutTokenIsRefused() throws Exception {
        new Record(RuntimeEnvironment.getApplication(), "app", "device", "");
    }
}
