/*
 * Base for ad loaders that talk to the backend through AdApi and pass outcomes to subclasses.
 * loadConfig fetches the media config, caches it, initialises the ad SDKs and then notifies its
 * callback. loadAd fetches ad info for an adsense id and ends in onAdLoaded or onAdFailed. The
 * report methods send exposure, click and error events tagged with whatever requestToken currently
 * holds.
 */
package ads;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zh.pocket.PocketSdk;
import com.zh.pocket.http.bean.ADConfigBean;
import com.zh.pocket.http.bean.ADInfoBean;

import app.crypto2.StringDecoder;

public abstract class AdLoader {
    public String requestToken;
    /**
     * Starts at -1 and is replaced by the source from each successful loadAd; every later
     * getAdInfo request sends the last stored value.
     */
    public int source = -1;
    public boolean loaded = false;

    private void logError(String error) {
        AdLog.print(error);
    }

    /**
     * The callback gets onSuccess only for a successful response that carries data; a failed
     * response and a transport error both end in onFailure.
     */
    public void loadConfig(final AdLoadCallback callback) {
        ApiClient.create(AdApi.class).getConfig(CipherConstants.primaryKey).onCompleted(new ResultCallback2<ADConfigBean>() {
            @Override
            public void onResult(ApiResponse<ADConfigBean> response) {
                if (response.isSuccess() && response.data != null) {
                    String configJson = new Gson().toJson(response.data);
                    // The config is stored as Gson JSON in ConfigStore and in AdConfigHolder
                    // before the ad SDKs are initialised and before onSuccess fires.
                    ConfigStore.putString(StringDecoder.decode(""), configJson);
                    AdConfigHolder.config = response.data;
                    PocketSdk.initAdSdks(AppHolder.getApplication());
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailure();
            }
        });
    }

    /**
     * TextUtils.isEmpty covers null too; such an id is only logged, no request is sent and neither
     * onAdLoaded nor onAdFailed is called.
     */
    public void loadAd(String adsenseId) {
        if (TextUtils.isEmpty(adsenseId)) {
            AdLog.print(StringDecoder.decode(""));
            return;
        }
        // The channel is CipherConstants.secondaryKey and source is the last stored value, -1 on
        // the first call.
        ApiClient.create(AdApi.class).getAdInfo(adsenseId, CipherConstants.secondaryKey, source).onCompleted(new ResultCallback2<ADInfoBean>() {
            @Override
            public void onResult(ApiResponse<ADInfoBean> response) {
                if (response.isSuccess() && response.data != null) {
                    // The source is saved before onAdLoaded runs, so the subclass and later
                    // requests already see the new value.
                    source = response.data.getSource();
                    onAdLoaded(response.data);
                } else {
                    // A non-success response or missing data is logged with the server message and
                    // turned into onAdFailed.
                    logError(AdLoader.this, StringDecoder.decode("") + response.message);
                    onAdFailed();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                logError(AdLoader.this, StringDecoder.decode("") + throwable.getMessage());
                onAdFailed();
            }
        });
    }

    /**
     * 加载广告失败
     */
    public abstract void onAdFailed();

    /**
     * 加载广告成功
     */
    public abstract void onAdLoaded(ADInfoBean adInfoBean);

    /**
     * Exposure reporting is fire-and-forget: a failure is only logged and nothing is retried.
     */
    public void reportExposure() {
        ApiClient.create(AdApi.class).exposure(requestToken).onCompleted(new ResultCallback2<Object>() {
            @Override
            public void onResult(ApiResponse<Object> response) {
                if (!response.isSuccess()) {
                    logError(AdLoader.this, StringDecoder.decode("") + response.message);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                logError(AdLoader.this, StringDecoder.decode("") + throwable.getMessage());
            }
        });
    }

    public void reportClick() {
        ApiClient.create(AdApi.class).click(requestToken).onCompleted(new ResultCallback2<Object>() {
            @Override
            public void onResult(ApiResponse<Object> response) {
                if (!response.isSuccess()) {
                    logError(AdLoader.this, StringDecoder.decode("") + response.message);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                logError(AdLoader.this, StringDecoder.decode("") + throwable.getMessage());
            }
        });
    }

    /**
     * No callback is given, so the outcome of the error report is not observed here.
     */
    public void reportAdError(boolean reRequest, int errorCode, String errorMessage) {
        ApiClient.create(AdApi.class).errorReport(requestToken, reRequest, errorCode, errorMessage).onCompleted(null);
    }

    /**
     * Static bridge that lets the anonymous callbacks reach the private logger, which forwards to
     * AdLog.print.
     */
    public static void logError(AdLoader loader, String error) {
        loader.logError(error);
    }
}
