package com.bytedance.embedapplog;

// Stand-in for the TT ad SDK's IOaidObserver (not in the first commit); called members only.
// Used by OaidHelper.
public class IOaidObserver {

    public static class Oaid {
            public String id;
}
    public void onOaidLoaded(IOaidObserver.Oaid result) {}
}
