package com.soldaro.saicgmac.signingverification.app.base;

/**
 * Description: The activity implements 'FullScreenable' will show full-screen mode.
 */
public interface FullScreenable {
}
