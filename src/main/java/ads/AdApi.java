/*
 * Declares the ad backend endpoints: each MethodKey names an endpoint path and each NamedValue a
 * request parameter, and every method returns a ResultCallback that the caller starts with
 * onCompleted. AdLoader builds it through ApiClient.create to fetch ad info and media config and
 * to report exposure, clicks, errors and video completions keyed by request_token.
 */
package ads;

import com.zh.pocket.http.bean.ADConfigBean;
import com.zh.pocket.http.bean.ADInfoBean;

public interface AdApi {

    @MethodKey("ad/info")
    ResultCallback<ADInfoBean> getAdInfo(@NamedValue("adsense_id") String adsenseId,
                                @NamedValue("channel") String channel, @NamedValue("source") int source);

    @MethodKey("ad/exposure")
    ResultCallback<Object> exposure(@NamedValue("request_token") String requestToken);

    @MethodKey("ad/click")
    ResultCallback<Object> click(@NamedValue("request_token") String requestToken);

    @MethodKey("medium/config")
    ResultCallback<ADConfigBean> getConfig(@NamedValue("app_id") String appId);

    @MethodKey("ad/error_report")
    ResultCallback<Object> errorReport(@NamedValue("request_token") String requestToken, @NamedValue("re_request") boolean reRequest,
                               @NamedValue("code") int code, @NamedValue("message") String message);

    @MethodKey("ad/full_screen_video_play_complete")
    ResultCallback<Object> fullScreenVideoPlayComplete(@NamedValue("request_token") String requestToken);

    @MethodKey("ad/reward_video_play_complete")
    ResultCallback<Object> rewardVideoPlayComplete(@NamedValue("request_token") String requestToken);
}
