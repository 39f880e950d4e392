package app.util3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void aStringSetNeverStoredReadsAsTheCallersDefault() {
        PrefsStore store = new PrefsStore("prefs-store-test", RuntimeEnvironment.getApplication());
        Set<String> defaults = Collections.singleton("a");
        assertEquals(defaults, store.getStringSet("never-stored", defaults));
    }
}
