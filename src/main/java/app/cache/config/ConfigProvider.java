package app.cache.config;

/** The source of the request queue's settings: one per process, made when first asked for. */
public class ConfigProvider {
    private static ConfigProvider provider;

    public static synchronized ConfigProvider getProvider() {
        if (provider == null) {
            provider = new ConfigProvider();
        }
        return provider;
    }
}
