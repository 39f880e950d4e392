/*
 * Declares a factory that builds a typed FetchResult from an HttpRequest.
 */
package app.core;

import app.net.fetch.FetchResult;
import app.net.fetch.HttpRequest;

public interface ResultFactory<T> {
    FetchResult<T> create(HttpRequest httpRequest);
}
