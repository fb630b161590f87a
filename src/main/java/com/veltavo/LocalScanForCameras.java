/*
 * Runs camera discovery over two sources, an "ipserver" CameraScan and a "bonjour" CameraScan, and
 * combines their ScanProfile arrays into one list keyed by MAC address. Results come back in one
 * of two ways. The two internal IScanner callbacks can forward one merged array to the caller's
 * scanner once both sides have reported. Or getScanResults can run both blocking scans on their
 * own threads and merge the results after both threads end. A quick scan, once created by
 * startQuickScan, takes the place of the pair in getScanResults and passes its results on
 * unmerged.
 */
package com.veltavo;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocalScanForCameras {

	private Context mContext;
	private CameraScan bj_scan_task = null;
	private CameraScan ipsv_scan_task = null;
	private CameraScan quick_scan_task = null;
	private IScanner scanner;
	private IScanner ipsv_scanner;
	private IScanner bj_scanner;
	private IScanner quick_scanner = null;
	/**
	 * These hold the latest arrays handed to the ipserver and bonjour callbacks. Both callbacks
	 * read the pair, so whichever side completes the pair can merge the two.
	 */
	private ScanProfile[] ipsv_scan_results_callback;
	private ScanProfile[] bj_scan_results_callback;
	/**
	 * The worker threads in getScanResults fill these. Each is reset to null before a run, so a
	 * failed scan adds nothing to the merge.
	 */
	private ScanProfile[] ipsv_scan_results;
	private ScanProfile[] bj_scan_results;
	private Handler mHandler;

	public static final int SUCCESS             = 1;
	public static final int SCAN_CAMERA_NOT_START  = 2;
	public static final int SCAN_CAMERA_PROGRESS  = 3;
	public static final int SCAN_CAMERA_FINISHED   = 4;

	private Thread bj_thrd = null;
	private Thread ipsv_thrd = null;
	
	/**
	 * This holds one of SCAN_CAMERA_NOT_START, SCAN_CAMERA_PROGRESS or SCAN_CAMERA_FINISHED. It is
	 * read by isFinished and polled by waitForScanFinished.
	 */
	private int scan_status;
	
	public LocalScanForCameras(Context context, IScanner scanner) {
		
		this.scanner = scanner;
		this.mContext = context;
		this.mHandler = null;
		scan_status = SCAN_CAMERA_NOT_START;
		create_scan_task();

		
	}

	/**
	 * startScan or startQuickScan clears this when given no profiles, and both getScanResults
	 * overloads then return null. Only startScan with profiles sets it true again.
	 */
	private boolean shouldScan = true;
	private ScanProfile[] merged_results;
	/**
	 * These three flags are guarded by this object's lock. They let the merged callback fire at
	 * most once between calls to startScan.
	 */
	private boolean ipsv_done = false;
	private boolean bj_done = false;
	private boolean merged_reported = false;
	
	/**
	 * This behaves like the other constructor, except that the handler is passed to every
	 * CameraScan this object creates.
	 */
	public LocalScanForCameras(Context context, Handler handler, IScanner scanner) {
		
		this.scanner = scanner;
		this.mContext = context;
		this.mHandler = handler;
		scan_status = SCAN_CAMERA_NOT_START;
		create_scan_task();
		
	}
	
	/**
	 * Each call replaces the quick task and its callback. The callback marks the scan finished and
	 * passes results, total and current straight to the caller's scanner, with no merging.
	 */
	private void create_quick_scan_task(){
		
		quick_scanner = new IScanner() {

			@Override
			public void updateScanResult(ScanProfile[] results, int total,
					int current) {
				if (results!=null) {
					for (ScanProfile p : results) {
						
					}
				}
				
				scan_status = SCAN_CAMERA_FINISHED;
				scanner.updateScanResult(results, total,current);
				
			}

		};
		
		quick_scan_task = new CameraScan(mContext, mHandler, quick_scanner,
				"ipserver");
		
	}
	
	/**
	 * Both callbacks store their own side's array and then ask should_report_merged whether to
	 * merge the two stored arrays and report them. The total and current passed on are those of
	 * the callback that completes the pair.
	 */
	private void create_scan_task() {
		
		ipsv_scanner = new IScanner() {

			@Override
			public void updateScanResult(ScanProfile[] results, int total,
					int current) {
				ipsv_scan_results_callback = results;
				if (ipsv_scan_results_callback!=null) {
					for (ScanProfile p : ipsv_scan_results_callback) {
						
					}
				}
				// report merged results only once the other scan is done too
				if (should_report_merged(true)) {
					merged_results = merge_scan_results(ipsv_scan_results_callback,
							bj_scan_results_callback);
					scan_status = SCAN_CAMERA_FINISHED;
					scanner.updateScanResult(merged_results, total, current);
					
				}
				
				
			}

		};
		
		bj_scanner = new IScanner() {

			@Override
			public void updateScanResult(ScanProfile[] results, int total,
					int current) {
				bj_scan_results_callback = results;
				if (bj_scan_results_callback!=null) {
					for (ScanProfile p : bj_scan_results_callback) {
						
					}
				}
				
				if (should_report_merged(false)) {
					merged_results = merge_scan_results(ipsv_scan_results_callback,
							bj_scan_results_callback);
					scan_status = SCAN_CAMERA_FINISHED;
					scanner.updateScanResult(merged_results, total, current);
					
				}
				
				
			}

		};

		ipsv_scan_task = new CameraScan(mContext, mHandler, ipsv_scanner,
				"ipserver");
		bj_scan_task = new CameraScan(mContext, mHandler, bj_scanner,
				"bonjour");

	}
	
	/**
	 * Runs both sources at once and blocks until both threads end. The ipserver thread also joins
	 * the bonjour thread, so it never ends before bonjour. The caller polls the thread states once
	 * a second, so the return can lag the scans by up to a second. If either scan throws, the
	 * exception is printed and that side stays null, so the merge uses the other side alone.
	 */
	public ScanProfile[] getScanResults(final long timeout){
		
		if (shouldScan==false) {
			return null;
		}
		
		ScanProfile[] rls = null;

		
		// A quick task, once created, takes precedence over the two-source scan.
		if (quick_scan_task==null) {
			ipsv_scan_results = null;
			ipsv_thrd = new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						ipsv_scan_results = ipsv_scan_task.getScanResults(timeout);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						bj_thrd.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}
				
			});
			bj_scan_results = null;
			bj_thrd = new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						bj_scan_results = bj_scan_task.getScanResults(timeout);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			});
			
			ipsv_thrd.start();
			bj_thrd.start();
			
			// An interrupt during the sleep is printed and the wait goes on, so this loop ends
			// only when both threads have terminated.
			while(ipsv_thrd.getState()!=Thread.State.TERMINATED || bj_thrd.getState()!=Thread.State.TERMINATED){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			rls = merge_scan_results(ipsv_scan_results, bj_scan_results);
			
		} else {
			
			try {
				rls = quick_scan_task.getScanResults(timeout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		scan_status = SCAN_CAMERA_FINISHED;
		
		return rls;
		
	}
	
	/**
	 * Follows the same flow as the timeout overload, but the workers do not catch exceptions. A
	 * worker that throws still terminates and leaves its side null.
	 */
	public ScanProfile[] getScanResults(){
		
		if (shouldScan==false) {
			return null;
		}
		
		ScanProfile[] rls = null;
		if (quick_scan_task==null) {
			ipsv_scan_results = null;
			ipsv_thrd = new Thread(new Runnable(){

				@Override
				public void run() {
					ipsv_scan_results = ipsv_scan_task.getScanResults();
					
				}
				
			});
			bj_scan_results = null;
			bj_thrd = new Thread(new Runnable(){

				@Override
				public void run() {
					
					bj_scan_results = bj_scan_task.getScanResults();
					
				}
				
			});
			
			ipsv_thrd.start();
			bj_thrd.start();
			
			while(ipsv_thrd.getState()!=Thread.State.TERMINATED || bj_thrd.getState()!=Thread.State.TERMINATED){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			rls = merge_scan_results(ipsv_scan_results, bj_scan_results);
			
		} else {
			try {
				rls = quick_scan_task.getScanResults();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		scan_status = SCAN_CAMERA_FINISHED;
		
		return rls;

		
	}
	
	public int getScanStatus(){
		return scan_status;
	}
	
	public boolean isFinished(){
		if (scan_status==SCAN_CAMERA_FINISHED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps every ipserver profile in order, then appends each bonjour profile whose MAC matches
	 * no ipserver MAC, ignoring case. For example, ipserver [A with aa:01, B with bb:02] and
	 * bonjour [C with AA:01, D with cc:03] give [A, B, D]. Bonjour entries are checked only
	 * against ipserver entries, not against each other.
	 */
	public ScanProfile[] merge_scan_results(ScanProfile[] ipsv_results,
			ScanProfile[] bj_results) {

		List<ScanProfile> temp_list_profile = new ArrayList<ScanProfile>();
		ScanProfile[] rls = null;

		boolean found = false;

		if (ipsv_results != null) {
			for (ScanProfile cp : ipsv_results) {
				temp_list_profile.add(cp);
			}

			if (bj_results != null) {
				// add bonjour results whose MAC is not already listed
				for (ScanProfile sp : bj_results) {

					found = false;
					for (ScanProfile cp : ipsv_results) {
						if (cp.get_MAC().equalsIgnoreCase(sp.get_MAC())) {
							found = true;
							break;
						}
					}

					if (!found) {
						temp_list_profile.add(sp);
					}
				}

			}

		} else {

			if (bj_results != null) {
				for (ScanProfile sp : bj_results) {
					temp_list_profile.add(sp);
				}
			}

		}

		// When both inputs are null or empty, the result is null rather than a zero-length array.
		if (temp_list_profile.size() > 0) {
			rls = new ScanProfile[temp_list_profile.size()];
			
			int i = 0;
			for (ScanProfile p : temp_list_profile) {
				rls[i] = p;
				i++;
			}
		}

		return rls;
		
	}
	
	/**
	 * Marks this side as reported. It returns true only on the first call since startScan in which
	 * the other side has also reported, its task says it is finished, or its task is null after
	 * stopScan. Because the method is synchronized, two callbacks arriving together cannot both
	 * see merged_reported as false.
	 */
	private synchronized boolean should_report_merged(boolean from_ipsv) {
		if (from_ipsv) {
			ipsv_done = true;
		} else {
			bj_done = true;
		}
		CameraScan other = from_ipsv ? bj_scan_task : ipsv_scan_task;
		boolean other_done = from_ipsv ? bj_done : ipsv_done;
		if (merged_reported || !(other == null || other.isFinished() || other_done)) {
			return false;
		}
		merged_reported = true;
		return true;
	}

	/**
	 * Like setSilence below, this reaches only the two-source tasks, not the quick task.
	 */
	public void setShouldGetSnapshot(boolean bool){
		ipsv_scan_task.setShouldGetSnapshot(bool);
		bj_scan_task.setShouldGetSnapshot(bool);
	}

	public void setSilence(boolean isSilence){
		ipsv_scan_task.setSilence(isSilence);
		bj_scan_task.setSilence(isSilence);
	}
	
	/**
	 * The quick task is rebuilt even when sps is empty. In that case no scan starts and scanning
	 * is disabled instead.
	 */
	public void startQuickScan(ScanProfile[] sps) {

		create_quick_scan_task();
		if (sps != null && sps.length > 0) {
			scan_status = SCAN_CAMERA_PROGRESS;
			if (quick_scan_task != null) {
				quick_scan_task.startQuickScan(sps);
			}
		} else {
			shouldScan = false;
		}

	}
	
	/**
	 * An empty or null list disables scanning, so later getScanResults calls return null;
	 * a later call with profiles enables scanning again.
	 */
	public void startScan(ScanProfile[] sps) {

		if (sps != null && sps.length > 0) {
			shouldScan = true;
			// The reset takes the same lock as should_report_merged, so a concurrent callback sees
			// either the old flags or the fully reset ones.
			synchronized (this) {
				ipsv_done = false;
				bj_done = false;
				merged_reported = false;
			}
			scan_status = SCAN_CAMERA_PROGRESS;
			if (ipsv_scan_task != null) {
				ipsv_scan_task.startScan(sps);
			}

			if (bj_scan_task != null) {
				bj_scan_task.startScan(sps);
			}
		} else {
			shouldScan = false;
		}

	}

	/**
	 * Stops and drops every task. Once the two-source tasks are null, should_report_merged treats
	 * a missing side as already done.
	 */
	public void stopScan() {

		if (ipsv_scan_task != null) {
			ipsv_scan_task.stopScan();
			ipsv_scan_task = null;
		}

		if (bj_scan_task != null) {
			bj_scan_task.stopScan();
			bj_scan_task = null;
		}

		if (quick_scan_task != null) {
			quick_scan_task.stopScan();
			quick_scan_task = null;
		}
		scan_status = SCAN_CAMERA_FINISHED;
	}
	
	/**
	 * Blocks while a started scan is in progress, checking every half second, with no timeout;
	 * with no scan running it returns at once, and an interrupt ends the wait.
	 */
	public void waitForScanFinished(){
		while (scan_status==SCAN_CAMERA_PROGRESS) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

}
