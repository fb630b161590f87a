/*
 * Callers set the clients, mode and excluded id, then execute the task. doInBackground walks its
 * own copy of the list in order and calls P2pUtils.switchToMode for each client it keeps.
 */
package com.jalbebex.framework.service.p2p;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.calrizo.jstun_android.P2pClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the RMC channel mode of every P2P client except one device, in the background.
 */
public class SwitchP2pModeTask extends AsyncTask<Void, Void, Void> {
    private List<P2pClient> mP2pClients = new ArrayList<>();
    private int mRmcMode;
    private String mExcludeDevice;

    public void setP2pClients(List<P2pClient> p2pClients) {
        // Copying the list keeps later edits to the caller's list out of a running loop. A null
        // list gives an empty one, so the task then does nothing.
        mP2pClients = p2pClients != null ? new ArrayList<>(p2pClients) : new ArrayList<P2pClient>();
    }

    public void setRmcMode(int rmcMode) {
        mRmcMode = rmcMode;
    }

    public void setExcludeDevice(String registrationId) {
        mExcludeDevice = registrationId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (P2pClient client : mP2pClients) {
            // This check runs before each client, so a cancel stops the loop between switches but
            // does not interrupt one.
            if (isCancelled()) {
                break;
            }
            // Null clients are skipped, and a null or empty exclude id excludes nothing. With
            // clients "A", "B" and exclude "A", only "B" is switched.
            if (client == null || (!TextUtils.isEmpty(mExcludeDevice) && mExcludeDevice.equals(client.getRegistrationId()))) {
                continue;
            }
            P2pUtils.switchToMode(client, mRmcMode);
        }
        return null;
    }
}
