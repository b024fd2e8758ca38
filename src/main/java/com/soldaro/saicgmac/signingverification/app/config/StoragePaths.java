package com.soldaro.saicgmac.signingverification.app.config;

import com.soldaro.saicgmac.signingverification.app.base.SoldaroApp;

/**
 * These fields are not compile-time constants, so they are computed on first use of this
 * interface. SoldaroApp.onCreate must have run by then, or getFilesDirPath throws
 * NullPointerException.
 */
public interface StoragePaths {
    String dataDir = SoldaroApp.getFilesDirPath() + "/data";
    String cacheDir = SoldaroApp.getFilesDirPath() + "/cache";
    String photoDir = dataDir + "/photo";
    String captureDir = dataDir + "/capture";
    String videoDir = dataDir + "/video";
    String ocrDir = cacheDir + "/ocr";
}
