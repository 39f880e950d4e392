// Stand-in for the KS ad SDK's JSON parser interface (com.kwad.sdk.core): the parsers' common type.
package com.kwad.sdk.core;

public interface JsonParser<T> extends JsonMapper<T> {
}
