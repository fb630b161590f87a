/*
 * Callback that receives scan profiles along with a scan id and status.
 */
package com.veltavo;

public interface IScanner {
    void updateScanResult(ScanProfile[] res, int scan_id, int scan_status);
}
