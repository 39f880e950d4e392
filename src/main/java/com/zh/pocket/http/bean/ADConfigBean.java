package com.zh.pocket.http.bean;

import java.util.List;

/**
 * medium/config 的返回：各广告来源的 appId、广告位到来源广告位的映射、回到前台重新开屏的间隔（秒）
 */
public class ADConfigBean {
    private List<Source> ad_source;
    private List<AD> ad;
    private long launch_interval_time;

    public List<Source> getAd_source() {
        return ad_source;
    }

    public List<AD> getAd() {
        return ad;
    }

    public long getLaunch_interval_time() {
        return launch_interval_time;
    }

    public static class Source {
        private int source;
        private String app_id;

        public int getSource() {
            return source;
        }

        public String getApp_id() {
            return app_id;
        }
    }

    public static class AD {
        private String id;
        private int source;
        private String source_id;

        public String getId() {
            return id;
        }

        public int getSource() {
            return source;
        }

        public String getSource_id() {
            return source_id;
        }
    }
}
