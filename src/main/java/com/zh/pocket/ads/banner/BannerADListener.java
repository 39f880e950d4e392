package com.zh.pocket.ads.banner;

import com.zh.pocket.http.bean.ADError;

public interface BannerADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onFailed(ADError error);

    void onSuccess();
}
