/*
 * Two display switches stored as ints, both 1 by default. The boolean getters treat only exactly 1
 * as shown, so 0, 2 or -1 all mean hidden. toJson writes the raw int values and logs any failure.
 */
package com.bytedance.sdk.openadsdk.core.model;

import app.util3.Logger;
import app.crypto2.StringDecoder;

import org.json.JSONObject;

public class SwitchConfig {
    public int showCloseBtn = 1;
    public int showSkipBtn = 1;

    public void setShowCloseBtn(int i) {
        this.showCloseBtn = i;
    }

    public void setShowSkipBtn(int i) {
        this.showSkipBtn = i;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), this.showCloseBtn);
            jsonObject.put(StringDecoder.decode(""), this.showSkipBtn);
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return jsonObject;
    }

    public boolean isShowCloseBtn() {
        return this.showCloseBtn == 1;
    }

    public boolean isShowSkipBtn() {
        return this.showSkipBtn == 1;
    }
}
