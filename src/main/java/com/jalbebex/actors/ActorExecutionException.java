package com.jalbebex.actors;

/**
 * What an actor's receive threw while handling a message.
 */
public class ActorExecutionException extends Exception {
    /**
     * transient, so a serialized copy loses the message and reads back null.
     */
    private final transient Object failedMessage;
    private final Exception innerException;

    public ActorExecutionException(Object failedMessage, Exception innerException) {
        // Also passed as the cause, so stack traces and getCause() show it.
        super(innerException);
        this.failedMessage = failedMessage;
        this.innerException = innerException;
    }

    /**
     * The message being handled when receive threw.
     */
    public Object getFailedMessage() {
        return failedMessage;
    }

    /**
     * The exception receive threw.
     */
    public Exception getInnerException() {
        return innerException;
    }
}
