// Stand-in for MobTech's token-submit callback (cn.smssdk.net.token.TokenResultCallback).
package cn.smssdk.net.token;

public interface TokenResultCallback {
    void onSuccess();

    void onError(Throwable t);
}
