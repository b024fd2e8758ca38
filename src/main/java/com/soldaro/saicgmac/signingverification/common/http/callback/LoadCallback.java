/*
 * Generic callback for a load: onSuccess receives the typed HttpResponse, onFailure the exception.
 */
package com.soldaro.saicgmac.signingverification.common.http.callback;

import com.soldaro.saicgmac.signingverification.common.http.HttpResponse;

public interface LoadCallback<T> {
    void onSuccess(final HttpResponse<T> response);
    void onFailure(final Exception e);
}
