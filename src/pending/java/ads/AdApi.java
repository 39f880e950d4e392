package ads;

import com.zh.pocket.http.bean.ADConfigBean;
import com.zh.pocket.http.bean.ADInfoBean;

public interface AdApi {

    @ApiPath("ad/info")
    ResultCallback<ADInfoBean> getAdInfo(@ApiParam("adsense_id") String adsenseId,
                                @ApiParam("channel") String channel, @ApiParam("source") int source);

    @ApiPath("ad/exposure")
    ResultCallback<Object> exposure(@ApiParam("request_token") String requestToken);

    @ApiPath("ad/click")
    ResultCallback<Object> click(@ApiParam("request_token") String requestToken);

    @ApiPath("medium/config")
    ResultCallback<ADConfigBean> getConfig(@ApiParam("app_id") String appId);

    @ApiPath("ad/error_report")
    ResultCallback<Object> errorReport(@ApiParam("request_token") String requestToken, @ApiParam("re_request") boolean reRequest,
                               @ApiParam("code") int code, @ApiParam("message") String message);

    @ApiPath("ad/full_screen_video_play_complete")
    ResultCallback<Object> fullScreenVideoPlayComplete(@ApiParam("request_token") String requestToken);

    @ApiPath("ad/reward_video_play_complete")
    ResultCallback<Object> rewardVideoPlayComplete(@ApiParam("request_token") String requestToken);
}
