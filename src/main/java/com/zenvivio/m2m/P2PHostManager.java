/*
 * Starts and stops a host-side tunnel for one SID and rendezvous server through TunnelAPIs, and
 * reports the connect result code to a listener. StartConnectHost runs a ConnectHostAsyncTask on
 * the shared pool, which calls startConnHost and retries once on failure. onPostExecute passes the
 * code to mConnectResultListener and clears the task. StopConnectHost clears the listener, cancels
 * any running task and calls stopConnHost. mConnectHostAsyncTask limits the manager to one connect
 * attempt at a time.
 */
package com.zenvivio.m2m;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvivio.liborbwebiot.ZenvivioP2PManager;

public class P2PHostManager {
    private static final String TAG = "P2PHostManager";
    private static final boolean DEBUG = true;

    public String strSID = null;
    private String strRDZServer = null;
    private Context mCtx;
    private ConnectHostAsyncTask mConnectHostAsyncTask;

    private final TunnelAPIs invoker = new TunnelAPIs();

    public ZenvivioP2PManager.P2PHost_OnEventListener mConnectResultListener = null;

    /**
     * Creates a new host manager.
     */
    public P2PHostManager(Context ctx, String strSID, String strRDZServer) {
        mCtx = ctx;
        this.strSID = strSID;
        this.strRDZServer = strRDZServer;
    }


    /**
     * Starts connecting as host; the listener receives the result code.
     */
    public void StartConnectHost(ZenvivioP2PManager.P2PHost_OnEventListener	mcb) {
        // The listener is replaced even when a task is already running, so that attempt reports to
        // the newest listener.
        mConnectResultListener = mcb;
        // A second call while a connect runs starts nothing new; it only swaps the listener above.
        if(mConnectHostAsyncTask != null) {
            return;
        }
        mConnectHostAsyncTask = new ConnectHostAsyncTask();
        mConnectHostAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
    }


    public void StopConnectHost() {
        mConnectResultListener = null;
        // A connect still in progress is cancelled: it stops the host after its first attempt
        // instead of retrying, and a later StartConnectHost can start a new one.
        if (mConnectHostAsyncTask != null) {
            mConnectHostAsyncTask.cancel(false);
            mConnectHostAsyncTask = null;
        }
        if (invoker == null) {
            return;
        }
        int rc = invoker.stopConnHost(strSID);
    }



    public class ConnectHostAsyncTask extends AsyncTask<Integer, Integer, Boolean> {
        /**
         * Stays -1 when doInBackground returns early without calling startConnHost, and
         * onPostExecute then reports -1.
         */
        private int errorcode = -1;
        private boolean mCanceled = false;

        public ConnectHostAsyncTask() {
        }

        private long dtMili;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            dtMili = System.currentTimeMillis();
        }

        @Override
        public Boolean doInBackground(Integer... arg0) {
            TunnelAPIs curInvoker = invoker;
            if (curInvoker == null) {
                return false;
            }

            // The first attempt passes 10000 and the retry passes 6000; any non-zero return counts
            // as failure. This local shadows the field, which is set only at the end.
            int errorcode = curInvoker.startConnHost(10000, strSID, strRDZServer);
            if (isCancelled()) {
                // 在進行的過程中若有取消，則關閉服務後再離開
                invoker.stopConnHost(strSID);
                return false;
            }

            if(errorcode != 0){
                errorcode = curInvoker.startConnHost(6000, strSID, strRDZServer);
            }


            boolean ret = false;
            // Example: a first attempt returning 3 and a retry returning 0 leaves the field at 0,
            // and the task reports success.
            if (0 == errorcode) {
                this.errorcode = 0;
                ret = true;
            } else {
                this.errorcode = errorcode;
            }
            return ret;
        }


        @Override
        public void onPostExecute(Boolean isSucc) {
            // Once cancelled, no result reaches the listener; StopConnectHost has already cleared
            // the listener and the task field.
            if (mCanceled) {
                return;
            }
            if (DEBUG) {
                long dtSpent = System.currentTimeMillis() -dtMili;
            }

            if (null != mConnectResultListener) {
                mConnectResultListener.onConnect(errorcode);
            }
            // Clearing the field lets the next StartConnectHost start a fresh attempt.
            mConnectHostAsyncTask = null;
        }

        @Override
        public void onCancelled() {
            // After cancel(false), AsyncTask calls this on the main thread instead of
            // onPostExecute once doInBackground returns.
            mCanceled = true;
            super.onCancelled();
        };

    };
}
