package lib.data.security;

import org.json.JSONObject;

// Stand-in for the TT SDK's local data cipher (lib.data.security.DataCipher, not in the first commit).
// Its key is hidden; like app.cipher.ByteCipher this stand-in leaves the data as it is: no key, no cipher.
public final class DataCipher {

    private DataCipher() {
    }

    public static String encryptString(String plain) {
        return plain;
    }

    public static String decryptString(String stored) {
        return stored;
    }

    public static JSONObject encryptJson(JSONObject plain) {
        return plain;
    }
}
