/*
 * Holds the port, command id, file path and listener that one CgiRequestTask reads.
 */
package com.zenvivio.liborbwebiot;

public class CgiRequestParams {
	public int port;
	public int cmdId;
	public String filePath;
	public CgiRequestTask.ResultListener listener;
}
