/*
 * LoadCallback fixed to String responses, adding nothing else.
 */
package com.soldaro.saicgmac.signingverification.common.http.callback;

public abstract class StringLoadCallback implements LoadCallback<String> {
}
