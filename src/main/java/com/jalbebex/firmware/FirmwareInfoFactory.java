/*
 * Maps a camera model ID string to a new model-specific FirmwareInfo object built from the given
 * firmware version and dev-mode flag. Each call creates a fresh object, and the shown model
 * classes supply the URL patterns for update checks, firmware binaries and signatures.
 */
package com.jalbebex.firmware;

/**
 *  Creates the firmware information for a camera model ID
 *
 */
public class FirmwareInfoFactory {

    public FirmwareInfo getFirmwareInfo(String modelId, String fwVersion, boolean devMode){


        // Switching on a null modelId throws NullPointerException. Every label is a compile-time
        // constant, so a new model whose ID repeats an existing label will not compile.
        switch (modelId){

            case Model0337FwInfo.MODEL_ID:
                return new Model0337FwInfo(fwVersion, devMode);

            case "0072":
                return new Model0072FwInfo(fwVersion, devMode);

            case Model0068FwInfo.MODEL_ID:
                return new Model0068FwInfo(fwVersion, devMode);

            case Model0168FwInfo.MODEL_ID:
                return new Model0168FwInfo(fwVersion, devMode);

            case Model0172FwInfo.MODEL_ID:
                return new Model0172FwInfo(fwVersion, devMode);

            case Model0328FwInfo.MODEL_ID:
                return new Model0328FwInfo(fwVersion, devMode);

            case Model3667FwInfo.MODEL_ID:
                return new Model3667FwInfo(fwVersion, devMode);

            case Model0571FwInfo.MODEL_ID:
                return new Model0571FwInfo(fwVersion, devMode);

            case Model0945FwInfo.MODEL_ID:
                return new Model0945FwInfo(fwVersion, devMode);

            case Model0589FwInfo.MODEL_ID:
                return new Model0589FwInfo(fwVersion, devMode);

            case Model3855FwInfo.MODEL_ID:
                return new Model3855FwInfo(fwVersion, devMode);

            // Unknown IDs return null instead of throwing, so callers must check the result.
            default:
                return null;
        }
    }
}
