package com.jalbebex.events;

/**
 * Posted on the EventBus when a camera setting command has finished: which setting (the id the
 * settings code tracks it by) and whether the camera took it.
 */
public class SendCommandEvent {
    private final int commandId;
    private final boolean success;

    /**
     * Both fields are final, so a receiver on another thread sees the values set here.
     */
    public SendCommandEvent(int commandId, boolean success) {
        this.commandId = commandId;
        this.success = success;
    }

    public int getCommandId() {
        return commandId;
    }

    public boolean isSuccess() {
        return success;
    }
}
