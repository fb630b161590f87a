package com.jalbebex.actors;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An actor: messages sent to it are handled by {@link #receive(Object)} one at a time, in the order
 * they were sent, on the actor's own background thread. send() returns at once with a future of
 * what receive returned; when receive throws, {@link #rescue(ActorExecutionException)} is told and
 * the future fails with that exception.
 */
public abstract class Actor {
    private static final String TAG = "Actor";
    /**
     * Seconds an actor's thread may stay idle before it ends.
     */
    private static final long IDLE_SECONDS = 30;

    /** One timer thread for every actor's delayed messages. */
    private static final ScheduledExecutorService TIMER = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "actor-timer");
            // Daemon, so pending delays never keep the process from exiting.
            thread.setDaemon(true);
            return thread;
        }
    });

    private final ListeningExecutorService mailbox;

    public Actor() {
        final String name = getClass().getName();
        // One thread and an unbounded FIFO queue make messages run one at a time in send order;
        // send() never blocks or rejects.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, IDLE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "actor-" + name);
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // The thread ends when the actor has been idle for a while and is started again by the
        // next message, so actors nobody talks to hold no thread.
        executor.allowCoreThreadTimeOut(true);
        mailbox = MoreExecutors.listeningDecorator(executor);
    }

    /**
     * Handles one message; the value returned completes the future send() gave for it.
     */
    public abstract Object receive(Object message);

    public ListenableFuture<Object> send(final Object message) {
        return mailbox.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Only Exceptions reach rescue; an Error thrown by receive still fails the future,
                // but without rescue.
                try {
                    return receive(message);
                } catch (Exception e) {
                    ActorExecutionException failure = new ActorExecutionException(message, e);
                    // rescue runs before the future fails and before the next message is taken.
                    rescue(failure);
                    // Callers see it as the cause of the ExecutionException from get().
                    throw failure;
                }
            }
        });
    }

    /**
     * Called on the actor's thread when receive threw; the default only logs it.
     */
    public void rescue(ActorExecutionException e) {
        Log.e(TAG, getClass().getName() + " failed on " + e.getFailedMessage(), e.getInnerException());
    }

    /**
     * Sends this actor the message after the delay (in milliseconds).
     */
    protected void after(long delayMillis, final Object message) {
        TIMER.schedule(new Runnable() {
            @Override
            public void run() {
                // The future is dropped; a failed delayed message shows only through rescue.
                send(message);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task on the app's main (UI) thread, e.g. to show a dialog whose answer receive waits
     * for.
     */
    protected void runOnMainThread(Runnable task) {
        // Posted, so the task runs after the main thread's current work, never inline, even when
        // called from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * A future to be completed later, e.g. from a callback, while receive waits on it.
     */
    protected <T> SettableFuture<T> promise() {
        // receive may wait on it only if something other than this actor completes it; a later
        // message to this actor can't run while receive waits.
        return SettableFuture.create();
    }
}
