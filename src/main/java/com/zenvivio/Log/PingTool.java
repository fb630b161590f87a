/*
 * Measures round-trip latency to a relay host on a background thread and publishes the average in
 * mAvg. StartPing starts a thread, measureAverage resets the counters, and lookupAndPing resolves
 * the host name, waiting up to 10 seconds. It then calls pingHost 10 times. Each call opens a TCP
 * connection to port 443, writes one byte, waits up to 3 seconds to read, and adds the elapsed
 * milliseconds. All state is static and shared across runs.
 */
package com.zenvivio.Log;

import com.zenvivio.m2m.DNSLookupThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class PingTool {
	
	private static int successCount = 0;
	private static int totalTime = -1;
	
	private static long startTime = 0;
	private static long endTime = 0;
	
	/**
	 * A run whose lookup yields no IP leaves the earlier value in place.
	 */
	public static int mAvg = -1;
	
	private static byte[] pingData = new byte [1];
	
	public static void StartPing(){
		pingData[0] = 1;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				runPingTest();
			}
		}).start();
	}
	
	public static void runPingTest(){
		measureAverage();
	}
	
	private static void readResponse(InputStream inStream){
		try{
			if(inStream != null){
				byte[] buffer = new byte[256];
				// A read timeout is caught here, so the caller still records endTime and that ping
				// counts at about 3000 ms.
				inStream.read(buffer);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private static void sendPing(OutputStream outStream){
		try{
			if(outStream != null)
				outStream.write(pingData, 0, pingData.length);
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	private static void pingHost(String ip){
		Socket socket = null;
		
		try {
			socket = new Socket(ip, 443);
			// The timeout covers reads only; the connect in the constructor uses the default.
			socket.setSoTimeout(3000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (socket != null) {
			try {
				// Timing starts after the connect, so it covers the write and the first read only.
				startTime = System.currentTimeMillis();
				sendPing(socket.getOutputStream());
			} catch (Exception e) {
				e.printStackTrace();
				startTime = -1;
			}
			
			try {
				readResponse(socket.getInputStream());
				endTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
				endTime = -1;
			}
			
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// If the connect fails, startTime and endTime keep their values from the last ping, so a
		// failed host can count again.
		if((startTime == -1) || endTime == -1)
			return;
		
		++successCount;
		totalTime += endTime - startTime;
	}
	
	
	private static void measureAverage()
	{
		successCount = 0;
		totalTime = 0;
		
		lookupAndPing();
	}
	
	// Resolves the relay host and measures the average round trip over 10 pings
	private static void lookupAndPing(){
		DNSLookupThread dnsLookup =  new DNSLookupThread("rdz.orbwebsys.com");
		dnsLookup.start();
		
		try {
			// After the wait, getIP is read even if the lookup thread has not finished.
			dnsLookup.join(10000L);
		} catch (InterruptedException e) {
		}
		
		String ip = dnsLookup.getIP();
		if(ip != null){
			successCount = 0;
			totalTime = 0;
			mAvg = -1;
			for (int i = 0; i < 10; ++i) {
				pingHost(ip);
			}
			
			if (totalTime != 0 && successCount != 0) {
				// Integer division, e.g. pings of 40 and 61 ms give totalTime 101, successCount 2,
				// mAvg 50.
				mAvg = totalTime / successCount;
			}
		}
	}
}
