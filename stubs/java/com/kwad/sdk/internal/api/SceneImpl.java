// Stand-in for the KS ad SDK class com.kwad.sdk.internal.api.SceneImpl: the fields its JSON parser (com.kwad.sdk.core.json.parser) reads and writes.
package com.kwad.sdk.internal.api;

import com.kwad.sdk.core.response.base.JsonModel;
import com.kwad.sdk.core.scene.URLPackage;

public class SceneImpl extends JsonModel {
    public URLPackage urlPackage;
    public long posId;
    public long entryScene;
    public int adNum;
    public int action;
    public int width;
    public int height;
    public int adStyle;
    public int industryFirstLevelId;
    public int screenOrientation;
    public boolean needShowMiniWindow;

    public int getScreenOrientation() {
        return screenOrientation;
    }
}
