package app.cache.config;

public class ConfigProvider {
}
