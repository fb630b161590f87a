/*
 * Delivers stored requests in the order RequestStore returns them, up to 50 per run, on a schedule
 * that start begins and stop ends. Each request is posted, and the thread blocks until its
 * callback fires or 30 seconds pass. A row is deleted only after a successful post, so a failure
 * or timeout keeps it and every later row for the next run.
 */
package com.selrotia.androidsdk;

import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Sends the stored events every flush interval of the SDK's config; an event leaves the store
 * only once the server has taken it.
 */
public class HttpRequestFlusher {

    private static final int BATCH = 50;

    private final RequestStore requestStore;
    private final HttpHelper httpHelper;
    private final Selrotia selrotia;
    private ScheduledExecutorService executor;

    public HttpRequestFlusher(@NonNull RequestStore requestStore, @NonNull HttpHelper httpHelper, @NonNull Selrotia selrotia) {
        this.requestStore = requestStore;
        this.httpHelper = httpHelper;
        this.selrotia = selrotia;
    }

    public synchronized void start(@NonNull ScheduledExecutorService executor) {
        this.executor = executor;
        long interval = selrotia.getConfig().flushIntervalSeconds;
        // The first flush also waits one interval; the executor rejects a non-positive interval
        // with IllegalArgumentException.
        executor.scheduleWithFixedDelay(this::flush, interval, interval, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        if (executor != null) {
            // shutdownNow interrupts a flush in progress; flush catches the interrupt and returns,
            // keeping the unsent rows.
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Sends what is stored now, one request after another; stops at the first failure. */
    public void flush() {
        List<RequestStore.Request> requests = requestStore.getRequests(BATCH);
        for (final RequestStore.Request request : requests) {
            // A one-element array because the lambda can capture only effectively final locals;
            // countDown before await returns makes this write visible here.
            final boolean[] sent = new boolean[1];
            final CountDownLatch done = new CountDownLatch(1);
            httpHelper.post(request.url, request.body, success -> {
                sent[0] = success;
                done.countDown();
            });
            try {
                if (!done.await(30, TimeUnit.SECONDS) || !sent[0]) {
                    Timber.d("flush stopped; %d events kept", requestStore.size());
                    return;
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            requestStore.deleteRequest(request.id);
        }
    }
}
