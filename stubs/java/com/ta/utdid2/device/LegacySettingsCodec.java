// Stand-in for the UTDID SDK's reader of the settings value an older SDK version wrote
// (com.ta.utdid2.device): plain text as is, or the id's bytes in Base64 (no cipher key here).
package com.ta.utdid2.device;

public class LegacySettingsCodec {

    public String decryptPlain(String stored) {
        return stored;
    }

    public String decrypt(String stored) {
        return new SettingsCodec().decode(stored);
    }
}
