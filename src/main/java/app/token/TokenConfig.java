package app.token;

/**
 * The payment SDK's request settings: whether reports go out signed (else encrypted).
 */
public class TokenConfig {
    private static final TokenConfig CONFIG = new TokenConfig();

    public boolean signed;

    public static TokenConfig config() {
        return CONFIG;
    }
}
