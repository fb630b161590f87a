/*
 * Device subtype whose type is fixed to the AUDIO_DEVICE profile constant.
 */
package com.jalbebex.framework.device;

public class AudioDevice extends Device {

    public AudioDevice() {
        super(AUDIO_DEVICE);
    }
    
    
}
