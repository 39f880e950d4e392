package com.zh.pocket.ads.interstitial;

import com.zh.pocket.http.bean.ADError;

public interface InterstitialADListener {
    void onADClicked();

    void onADClosed();

    void onADExposure();

    void onAdLoader();

    void onFailed(ADError error);

    void onSuccess();
}
