// Stand-in for the KS video player kit's init config (the player isn't part of this build): keeps the last config string.
package com.kwai.video.ksvodplayerkit;

public class KSVodPlayerCoreInitConfig {
    private static String playerConfig;

    public static void updatePlayerConfig(String config) {
        playerConfig = config;
    }
}
