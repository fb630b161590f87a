package com.dorvaza;

/**
 * Upgrade interface.
 */
public interface IUpgradeCallbackFirmware {

    /**
     * Called back when the firmware download succeeds.
     */
    void onDownloadSucceed();

    /**
     * Called back when the firmware download fails.
     */

    void onDownloadFailded();

    /**
     * Called back when the firmware upgrade succeeds.
     */
    void onUpgradeSucceed();

    /**
     * Called back when upgrade fails.
     */
    void onUpgradeFail();

}
