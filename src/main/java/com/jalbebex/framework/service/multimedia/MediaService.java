package com.jalbebex.framework.service.multimedia;

public class MediaService {

	/**
	 * Media session creation is not supported here.
	 * @param mediaSesstionConfig session configuration
	 * @return always -1
	 */
	public int createMediaSession(MediaSessionConfig mediaSesstionConfig) {
		// Callers must treat -1 as no session; no token is ever issued.
		return -1;
		
	}
	
	public void enableMediaSession(MediaSessionConfig mediaSesstionConfig){
		
	}
	
	public void deleteMediaSession(int mediaServiceSesstionToken) {
		
	}
}
