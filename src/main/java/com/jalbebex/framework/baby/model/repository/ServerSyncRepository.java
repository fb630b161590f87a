package com.jalbebex.framework.baby.model.repository;

/**
 * The shared server sync repository; one instance per process.
 */
public class ServerSyncRepository {

    private static ServerSyncRepository sInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private ServerSyncRepository() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized ServerSyncRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ServerSyncRepository();
        }
        return sInstance;
    }
}
