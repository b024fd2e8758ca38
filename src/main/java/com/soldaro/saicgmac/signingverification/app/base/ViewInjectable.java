package com.soldaro.saicgmac.signingverification.app.base;

/**
 * Marker interface for a screen whose views an injection library fills in. That library is not in
 * the build (see the README), so nothing checks the marker.
 */
public interface ViewInjectable {
}
