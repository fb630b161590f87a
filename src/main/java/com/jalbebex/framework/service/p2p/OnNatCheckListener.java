package com.jalbebex.framework.service.p2p;

/**
 * An interface used to call back after checking NAT status.
 */
public interface OnNatCheckListener {
    /**
     * Notify the result of checking NAT status
     * 
     * @param ipAddress If the IP address is null,
     *            the checking NAT process is failed.
     */
    public void onCompleted(String ipAddress);
}
