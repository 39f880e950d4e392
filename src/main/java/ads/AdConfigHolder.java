/*
 * Loads an ad configuration from shared preferences once, when the class is first used, and looks
 * up app IDs and source IDs in it by ad source number.
 */
package ads;

import android.text.TextUtils;

import app.crypto2.StringDecoder;

import com.google.gson.Gson;
import com.zh.pocket.http.bean.ADConfigBean;

import java.util.List;

public class AdConfigHolder {
  public static ADConfigBean config;

  static {
    String key = StringDecoder.decode("");
    Gson gson = new Gson();
    String jsonString = ConfigStore.getInstance().prefs.getString(key, "");
    // A missing or empty stored string leaves config null, and both lookups then return null.
    config = TextUtils.isEmpty(jsonString) ? null : gson.fromJson(jsonString, ADConfigBean.class);
  }

  public static String getAppIdBySource(int source) {
    if (config == null || config.getAd_source() == null) return null;
    List<ADConfigBean.Source> sources = config.getAd_source();
    for (ADConfigBean.Source s : sources) {
      if (s.getSource() == source) return s.getApp_id();
    }
    return null;
  }

  public static String getSourceIdByAdId(int source, String adId) {
    if (config == null || config.getAd() == null) return null;
    List<ADConfigBean.AD> ads = config.getAd();
    for (ADConfigBean.AD ad : ads) {
      // A match needs both the same source number and the same ad ID, and TextUtils.equals also
      // counts two nulls as equal.
      if (ad.getSource() == source && TextUtils.equals(ad.getId(), adId)) {
        return ad.getSource_id();
      }
    }
    return null;
  }
}
