package com.jalbebex.framework.service.Plugins.ThirdParty.Nest;

import com.nestlabs.sdk.NestException;

/**
 * Receives the result of NestPluginManager.revokeToken; exactly one of the two methods is expected
 * per revoke.
 */
public interface RevokeCallback {

    /**
     * Called when revoking the token fails.
     * @param error NestException
     */
    void onFailure(NestException error);

    /**
     * Called when the token has been revoked.
     */
    void onSuccess();
}
