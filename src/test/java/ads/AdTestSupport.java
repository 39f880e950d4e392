package ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.zh.pocket.http.bean.ADConfigBean;
import com.zh.pocket.http.bean.ADInfoBean;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import stubserver.AdServer;
import stubserver.StubServer;

/** Shared set-up of the ad layer tests: the replacement ad server, a clean ad layer state, waiting. */
public final class AdTestSupport {
    /** One placement ("banner_home") served by all three sources, GDT first. */
    public static final String CONFIG = "{\"ad_source\":[{\"source\":1,\"app_id\":\"gdt-app\"},"
            + "{\"source\":2,\"app_id\":\"tt-app\"},{\"source\":3,\"app_id\":\"ks-app\"}],"
            + "\"ad\":[{\"id\":\"banner_home\",\"source\":1,\"source_id\":\"1001\"},"
            + "{\"id\":\"banner_home\",\"source\":2,\"source_id\":\"2001\"},"
            + "{\"id\":\"banner_home\",\"source\":3,\"source_id\":\"3001\"}],"
            + "\"launch_interval_time\":30}";

    public static StubServer server;

    /** Starts the server, clears its log and the ad layer's static state, and points it at app. */
    public static void setUp(Application app) throws Exception {
        androidRetrofitPlatform();
        server = StubServer.get();
        Path dir = server.dataDir.resolve("pocket");
        Files.createDirectories(dir);
        Files.write(dir.resolve("medium_config.json"), CONFIG.getBytes(StandardCharsets.UTF_8));
        AdServer.requests.clear();
        AppHolder.instance = null;
        AppHolder.getApplication();
        AppHolder.instance.application = app;
        ConfigStore.instance = null;
        AdConfigHolder.config = null;
    }

    /** Starts the ad layer as the app does (its keys are hidden, so ""), then clears the server's log. */
    public static void initSdk(Application app) throws InterruptedException {
        com.zh.pocket.PocketSdk.initSDK(app, "", "");
        waitFor(() -> served("medium/config") == 1);
        AdServer.requests.clear();
    }

    /** As a stored config from an earlier start would be. */
    public static void storedConfig() {
        AdConfigHolder.config = new Gson().fromJson(CONFIG, ADConfigBean.class);
    }

    /** The ad server's answer to ad/info that names a source. */
    public static ADInfoBean adInfo(int source) {
        return new Gson().fromJson("{\"request_token\":\"token-" + source + "\",\"source\":" + source + "}", ADInfoBean.class);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static long served(String path) {
        return AdServer.requests.stream().filter(r -> r.startsWith(path)).count();
    }

    /** Retrofit answers on the main thread on Android; it tells Android by the VM name. */
    private static void androidRetrofitPlatform() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AdTestSupport.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
