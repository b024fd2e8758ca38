/*
 * LoadCallback for loads that yield a File, adding onProgress; path and url have getters but are
 * never set in this class.
 */
package com.soldaro.saicgmac.signingverification.common.http.callback;

import java.io.File;

public abstract class FileLoadCallback implements LoadCallback<File> {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public abstract void onProgress(float progress, long total);

    public String getUrl() {
        return url;
    }
}
