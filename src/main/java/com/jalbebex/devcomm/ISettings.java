/*
 * Stores a P2P identifier and its type per device IP, and returns the cached entry for an IP as
 * JSON.
 */
package com.jalbebex.devcomm;

import org.json.JSONObject;

public interface ISettings
{
    void cacheP2PIdentifier(final String p2pIdentifierType,final String p2pIdentifier,final String deviceIP);
    JSONObject getCachedP2PIdentifier(final String deviceIP);
}
