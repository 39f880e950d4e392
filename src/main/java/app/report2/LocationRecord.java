package app.report2;

import android.text.TextUtils;

import org.json.JSONObject;

import app.location.ext.ExtendedLocation;

/**
 * A location as the SDK works with it: the extended location plus where it came from (scan, cell,
 * server reply, cache), its cache key parts and the texts of its scan.
 */
public class LocationRecord extends ExtendedLocation {
    public String signature = "";
    public String sourceTag = "";
    public String originTag = "";
    public String sensorType = "";
    public String cellInfo = "";
    public String wifiInfo = "";
    public String extraInfo = "";
    public String scanText = "";
    public String network = "";
    public String alternateData = "";
    public String primaryKeyPart = "";
    public String secondaryKeyPart = "";
    public String tertiaryKeyPart = "";
    public String mode = "";
    public int providerType;
    public int strategy;
    public boolean cellEnabled = true;
    /** The server's extra fields of the fix, as cached with it. */
    public JSONObject extraJson = new JSONObject();

    public LocationRecord(String provider) {
        super(provider);
    }

    /** The provider type as the server's reply gives it, a number in text. */
    public void setProviderTypeCode(String code) {
        try {
            providerType = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            providerType = 0;
        }
    }

    /** Takes the position, accuracy, time and place texts of a stored record (by field name). */
    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        latitude = json.optDouble("latitude", latitude);
        longitude = json.optDouble("longitude", longitude);
        setAccuracy((float) json.optDouble("accuracy", getAccuracy()));
        setTime(json.optLong("time", getTime()));
        if (json.has("provider")) {
            setProvider(json.optString("provider"));
        }
        setType(json.optInt("type", type));
        precision = json.optInt("precision", precision);
        region = json.optString("region", region);
        title = json.optString("title", title);
        summary = json.optString("summary", summary);
        category = json.optString("category", category);
        city = json.optString("city", city);
        country = json.optString("country", country);
        address = json.optString("address", address);
        detail = json.optString("detail", detail);
    }

    /** The record kept in alternateData (a stored record's JSON), or null. */
    public LocationRecord toSingleRecord() {
        if (TextUtils.isEmpty(alternateData)) {
            return null;
        }
        try {
            LocationRecord single = new LocationRecord(getProvider());
            single.fromJson(new JSONObject(alternateData));
            return single;
        } catch (Exception e) {
            return null;
        }
    }
}
