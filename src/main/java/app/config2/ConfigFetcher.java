package app.config2;

import java.util.HashMap;
import java.util.Map;

/** Loads the current traffic config into RemoteConfigManager: from the shared provider or local storage. */
public class ConfigFetcher {
    public boolean useProvider;
    private final RemoteConfigManager manager;

    public ConfigFetcher(RemoteConfigManager manager) {
        this.manager = manager;
        this.useProvider = !manager.mainProcess && manager.provider != null;
    }

    public void loadLocal() {
        if (manager.store != null) {
            manager.apply(manager.store.load());
        }
    }

    public void loadFromProvider() {
        if (manager.provider == null || manager.context == null) {
            loadLocal();
            return;
        }
        Map<String, String> values = manager.provider.loadMapFromProvider(manager.context);
        if (values != null) {
            manager.apply(new HashMap<>(values).get(RemoteConfigStore.KEY_CONFIG));
        }
    }
}
