// Stand-in for the KS ad SDK class com.kwad.sdk.core.response.model.SdkConfigData: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.response.model;

import com.kwad.sdk.core.response.base.JsonModel;

public class SdkConfigData extends JsonModel {

    public static class TemplateConfigMap extends JsonModel {
        public SdkConfigData.TemplateConfig downloadPopWindowConfig;
        public SdkConfigData.TemplateConfig interactPageConfig;
        public SdkConfigData.TemplateConfig interactPageDialogTipsConfig;
        public SdkConfigData.TemplateConfig insertScreenTemplateConfig;
        public SdkConfigData.TemplateConfig interstitialAdConfig;
    }

    public static class TemplateConfig extends JsonModel {
        public String h5Url;
        public String h5Version;
        public String h5Checksum;
    }
}
