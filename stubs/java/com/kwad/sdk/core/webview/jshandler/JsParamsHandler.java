// Stand-in for the KS ad SDK class com.kwad.sdk.core.webview.jshandler.JsParamsHandler: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.core.webview.jshandler;

import com.kwad.sdk.core.response.base.JsonModel;

public class JsParamsHandler {

    public static class JsHandlerParams extends JsonModel {
        public int firstNumber;
        public String firstText;
        public String secondText;
        public String thirdText;
        public int secondNumber;
        public int thirdNumber;
        public String fourthText;
        public String fifthText;
        public String sixthText;
        public String seventhText;
        public String eighthText;
        public String ninthText;
        public String tenthText;
        public boolean firstFlag;
        public boolean secondFlag;
        public boolean thirdFlag;
    }
}
