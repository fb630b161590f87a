package com.jalbebex.framework.service.multimedia;

/**
 * Supported media session types
 *
 */
public enum MediaSessionType {
	/**
	 * Order matters if ordinal values are stored or compared.
	 */
	AUDIO_SESSION,
	VIDEO_SESSION
}
