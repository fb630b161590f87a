package com.calrizo.jstun_android;

/**
 * Define the callbacks for RMC channel/session.
 */
public interface IRmcChannelListener {
	/**
	 * Called when jpeg content of preview is updated.
	 * @param len The length of jpeg content.
	 */
	public void onRmcJpegUpdated(byte[] data, int len);

	/**
	 * Called when received Talkback data.
	 * 
	 * @param data
	 *            Talkback data.
	 * @param len
	 *            Length of the Talkback data.
	 */
	public void onRmcTalkbackDataReceived(byte[] data, int len);

	/**
	 * Called when RMC session is connected.
	 */
	public void onRmcChannelConnected();

	/**
	 * Called when RMC session is disconnected.
	 */
	public void onRmcChannelDisconnected();

	/**
	 * Called when RMC handshake failed.
	 */
	public void onRmcChannelHandshakeFailed();
}
