package com.zh.pocket.ads.splash;

import com.zh.pocket.http.bean.ADError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADExposure();

    void onADTick(long millisUntilFinished);

    void onFailed(ADError error);
}
