// Stand-in for the KS ad SDK's base of a parsed response body.
package com.kwad.sdk.core.network;

import com.kwad.sdk.core.response.base.JsonModel;

public abstract class BaseResultData extends JsonModel {
}
