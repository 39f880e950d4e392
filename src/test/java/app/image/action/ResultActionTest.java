package app.image.action;

import static org.junit.Assert.assertTrue;

import app.core.Callback2;
import app.core.LoadResult;
import app.core.LoaderConfig;
import app.image.load.ImageLoader;
import app.image.load.ImageRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result of an image load handed to every request waiting on the same key. */
@RunWith(RobolectricTestRunner.class)
public class ResultActionTest {

    private static ImageRequest request(String key) {
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.key = key;
        return new ImageRequest(builder, null);
    }

    @Test
    public void aRequestJoiningWhileTheResultIsHandedOutLoadsOnItsOwn() throws Exception {
        ImageLoader.instance = new ImageLoader(RuntimeEnvironment.getApplication(), new LoaderConfig(new LoaderConfig.Builder(), null));
        ImageRequest first = request("k");
        ImageRequest late = request("k");
        new PendingRequestAction().run(first);
        // while the first request's callback runs, a second request for the key arrives on another thread
        Thread joiner = new Thread(() -> new PendingRequestAction().run(late));
        first.callback = new Callback2() {
            @Override
            public void onResult(LoadResult result) {
                joiner.start();
                try {
                    joiner.join(1000);
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onError(int code, String message, Throwable cause) {
            }
        };

        new ResultAction<>("image").run(first);
        joiner.join();

        assertTrue(late.actions.toString(), late.actions.stream().anyMatch(a -> a instanceof SourceSelectAction));
    }
}
