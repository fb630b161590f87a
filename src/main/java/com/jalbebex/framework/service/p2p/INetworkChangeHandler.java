package com.jalbebex.framework.service.p2p;

/**
 * Callback for connectivity coming back after a change; it carries no network details.
 */
public interface INetworkChangeHandler {
    /**
     * Invoked when a network change has completed.
     */
    void onNetworkChangeCompleted();
}
