// Stand-in for the analytics SDK's OAID listener type (com.bytedance.embedapplog.IOaidObserver).
package com.bytedance.embedapplog;

import androidx.annotation.NonNull;

public interface IOaidObserver {

    void onOaidLoaded(@NonNull Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}
