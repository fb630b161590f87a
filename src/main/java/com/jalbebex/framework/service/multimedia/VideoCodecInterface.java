/*
 * Empty class declaring no fields or methods.
 */
package com.jalbebex.framework.service.multimedia;

public class VideoCodecInterface {
	
}
