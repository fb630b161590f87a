/*
 * Wraps one camera discovery task, chosen at construction by scan method, and runs it on a
 * background thread. Each constructor stores the context, an optional handler and the IScanner
 * callback, then builds the task. The other methods check the method string and cast the task to
 * ScanForCameras or ScanForCamerasByBonjour before delegating to it. A scan method other than the
 * two constants leaves no task, so the start methods do nothing and the result getters return
 * null. Each start call makes a new thread over the same task object.
 */
package com.veltavo;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

class CameraScan {

    /**
     * These are the scan method names; any other string passed to a constructor creates no task.
     */
    public static final String BONJOUR = "bonjour";
    public static final String IPSERVER = "ipserver";
    public static final int REASON_AUTHORIZED_PWD_NEEDED = 2;
    public static final int REASON_NULL_CAM_PROFILE = 3;
    public static final int REASON_NULL_CONTENT_TYPE = 4;
    public static final int SUCCESS = 1;
    private Context mContext;
    private Handler mHandler;
    private IScanner scanner;
    private Runnable scan_task = null;
    private Thread scan_thrd = null;
    private String scan_method;

    public CameraScan(Context context, IScanner scanner) {
        this.mContext = context;
        // With no handler given, the task is built with a null handler.
        this.mHandler = null;
        this.scanner = scanner;
        this.scan_method = IPSERVER;
        create_scan_task();
    }

    public CameraScan(Context context, IScanner scanner, String scan_method) {
        this.mContext = context;
        this.mHandler = null;
        this.scanner = scanner;
        this.scan_method = scan_method;
        create_scan_task();
    }

    public CameraScan(Context context, Handler handler, IScanner scanner) {
        this.mContext = context;
        this.mHandler = handler;
        this.scanner = scanner;
        this.scan_method = IPSERVER;
        create_scan_task();
    }

    public CameraScan(Context context, Handler handler, IScanner scanner, String scan_method) {
        this.mContext = context;
        this.mHandler = handler;
        this.scanner = scanner;
        this.scan_method = scan_method;
        create_scan_task();
    }

    private void create_scan_task() {
        // The method string is compared with equals, so a null scan_method throws
        // NullPointerException here.
        if (this.scan_method.equals(BONJOUR)) {
            this.scan_task = new ScanForCamerasByBonjour(this.mContext, this.mHandler, this.scanner);
        } else if (this.scan_method.equals(IPSERVER)) {
            this.scan_task = new ScanForCameras(this.mContext, this.mHandler, this.scanner);
        }
    }

    public ScanProfile[] getScanResults() {
        if (this.scan_task == null) {
            return null;
        }
        if (this.scan_method.equals(BONJOUR)) {
            return ((ScanForCamerasByBonjour) this.scan_task).getScanResults();
        }
        if (this.scan_method.equals(IPSERVER)) {
            return ((ScanForCameras) this.scan_task).getScanResults();
        }
        return null;
    }

    /**
     * Only valid after a start call, since scan_thrd stays null until then.
     */
    public Thread.State getScanStatus() {
        return this.scan_thrd.getState();
    }

    public boolean isFinished() {
        // An unknown method reports false instead of reaching either cast.
        if (this.scan_method.equals(IPSERVER)) {
            return ((ScanForCameras) this.scan_task).isFinished();
        }
        if (this.scan_method.equals(BONJOUR)) {
            return ((ScanForCamerasByBonjour) this.scan_task).isFinished();
        }
        return false;
    }

    public void setShouldGetSnapshot(boolean z) {
        if (this.scan_method.equals(IPSERVER)) {
            ((ScanForCameras) this.scan_task).setShouldGetSnapshot(z);
        } else if (this.scan_method.equals(BONJOUR)) {
            ((ScanForCamerasByBonjour) this.scan_task).setShouldGetSnapshot(z);
        }
    }

    /**
     * As in setShouldGetSnapshot, an unknown method matches neither branch and the call does
     * nothing.
     */
    public void setSilence(boolean z) {
        if (this.scan_method.equals(BONJOUR)) {
            ((ScanForCamerasByBonjour) this.scan_task).setSilence(z);
        } else if (this.scan_method.equals(IPSERVER)) {
            ((ScanForCameras) this.scan_task).setSilence(z);
        }
    }

    public void startQuickScan(ScanProfile[] profiles) {
        // Requires the ipserver method, because the task is cast to ScanForCameras. Quick-scan
        // mode and the profiles are set before the thread starts, so the run sees them.
        if (this.scan_task != null) {
            ((ScanForCameras) this.scan_task).setQuickScan(true);
            ((ScanForCameras) this.scan_task).setProfiles(profiles);
            this.scan_thrd = new Thread(this.scan_task);
            this.scan_thrd.start();
        }
    }

    public void startScan() {
        if (this.scan_task != null) {
            this.scan_thrd = new Thread(this.scan_task);
            this.scan_thrd.start();
        }
    }

    /**
     * Only signals the task to cancel; it does not wait for the thread, which may still be running
     * when this returns.
     */
    public void stopScan() {
        if (this.scan_task != null) {
            if (this.scan_method.equals(BONJOUR)) {
                ((ScanForCamerasByBonjour) this.scan_task).cancel();
            } else if (this.scan_method.equals(IPSERVER)) {
                ((ScanForCameras) this.scan_task).cancel();
            }
        }
    }

    public void startScan(ScanProfile[] profs) {
        // The profiles are handed to the task before the new thread starts, so the run uses them;
        // with an unknown method nothing starts.
        if (this.scan_task != null) {
            if (this.scan_method.equals(BONJOUR)) {
                ((ScanForCamerasByBonjour) this.scan_task).setProfiles(profs);
            } else if (this.scan_method.equals(IPSERVER)) {
                ((ScanForCameras) this.scan_task).setProfiles(profs);
            }
            this.scan_thrd = new Thread(this.scan_task);
            this.scan_thrd.start();
        }
    }

    /**
     * Waits up to timeOut for the task's results; the time unit and the waiting belong to the
     * task, and its interruption, execution and timeout exceptions pass through unchanged.
     */
    public ScanProfile[] getScanResults(long timeOut) throws InterruptedException, ExecutionException, TimeoutException {
        if (this.scan_task == null) {
            return null;
        }
        if (this.scan_method.equals(BONJOUR)) {
            return ((ScanForCamerasByBonjour) this.scan_task).getScanResults(timeOut);
        }
        if (this.scan_method.equals(IPSERVER)) {
            return ((ScanForCameras) this.scan_task).getScanResults(timeOut);
        }
        return null;
    }
}
