/*
 * Holds one process-wide peer-to-peer handler and routes commands and talkback data through it.
 * getInstance lazily creates a single manager. The handler field is static, so every caller shares
 * it. updateP2pCommHandler swaps that handler under a write lock, while the send methods read it
 * under a read lock. Until a handler is installed, sends return null or do nothing. Commands get
 * the "action=command&command=" prefix before they are forwarded.
 */
package com.jalbebex.devcomm.impl.hubble;

import base.hubble.ServerDeviceCommand;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class P2pCommunicationManager {
    private static final String TAG = "mbp";
    private static P2pCommunicationManager sP2pCommunicationManager;
    /**
     * Static, so it is shared by all instances; null means no peer-to-peer path is available.
     */
    private static IP2pCommunicationHandler mP2pCommunicationHandler;
    /**
     * Guards the handler reference: readers may run together, but an update waits for all of them.
     */
    private static ReentrantReadWriteLock mRwl = new ReentrantReadWriteLock();

    /**
     * Synchronized so that concurrent first calls through here create only one instance via init.
     */
    public synchronized static P2pCommunicationManager getInstance() {
        init();
        return sP2pCommunicationManager;
    }

    public static void init() {
        if (sP2pCommunicationManager == null) {
            sP2pCommunicationManager = new P2pCommunicationManager();
        }
    }

    public IP2pCommunicationHandler getP2pCommHandler() {
        mRwl.readLock().lock();
        try {
            return mP2pCommunicationHandler;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRwl.readLock().unlock();
        }
        return null;
    }

    public boolean isP2pCommunicationAvailable() {
        mRwl.readLock().lock();
        try {
            return mP2pCommunicationHandler != null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRwl.readLock().unlock();
        }
        return false;
    }

    public void updateP2pCommHandler(IP2pCommunicationHandler p2pCommHandler) {
        mRwl.writeLock().lock();
        try {
            mP2pCommunicationHandler = p2pCommHandler;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRwl.writeLock().unlock();
        }
    }

    /**
     * Holds the read lock for the whole handler call, so updateP2pCommHandler blocks until the
     * reply returns. Any exception, including one from a null localCmd, is printed and the method
     * returns null.
     */
    public String sendCommand(ServerDeviceCommand localCmd) {
        mRwl.readLock().lock();
        String resp = null;
        try {
            if (mP2pCommunicationHandler != null) {
                String cmd = addPrefixToCommand(localCmd.getCommand());
                new StringBuilder().append("Send command via p2p: ").append(cmd);
                resp = mP2pCommunicationHandler.sendCommand(cmd);
                new StringBuilder().append("Send command via p2p, res: ").append(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRwl.readLock().unlock();
        }

        return resp;
    }

    /**
     * Copies the handler reference under the lock and calls it outside, so an update is not
     * blocked by a slow send, though the call may use a handler that was just replaced. Exceptions
     * from the handler propagate here.
     */
    public String sendCommand(String localCmd) {
        if (localCmd != null) {
            String resp = null;
            mRwl.readLock().lock();
            IP2pCommunicationHandler handler = null;
            try {
                handler = mP2pCommunicationHandler;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mRwl.readLock().unlock();
            }

            if (handler != null) {
                String cmd = addPrefixToCommand(localCmd);
                new StringBuilder().append("Send command via p2p: ").append(cmd);
                resp = handler.sendCommand(cmd);
                new StringBuilder().append("Send command via p2p, res: ").append(resp);
            }
            return  resp;
        }
        return null;
    }

    /**
     * Uses the same copy-then-call pattern as the String overload of sendCommand, and silently
     * drops the data when no handler is set.
     */
    public void sendTalkbackData(byte[] inputBuffer, int size, int outputBufSize) {
         mRwl.readLock().lock();
         IP2pCommunicationHandler handler = null;
         try {
             handler = mP2pCommunicationHandler;
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             mRwl.readLock().unlock();
         }

         if (handler != null)
             handler.sendTalkbackData(inputBuffer, size, outputBufSize);

    }

    /**
     * For example, "get_temp" becomes "action=command&command=get_temp". Already-prefixed input is
     * returned unchanged, and null becomes an empty string, so the handler never receives null.
     */
    private String addPrefixToCommand(String command) {
        if (command != null) {
            if (!command.startsWith("action=command&command=")) {
                command = "action=command&command=" + command;
            }
        } else {
            command = "";
        }

        return command;
    }
}
