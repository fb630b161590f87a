package com.jalbebex.events;

/**
 * An app-wide event posted on the EventBus: a code (e.g. 1009 event list changed, 1010 plan
 * updated, 4144 media migrated) and an optional value.
 */
public class MessageEvent {
    private final int mEventCode;
    private final Object mValue;

    public MessageEvent(int eventCode) {
        this(eventCode, null);
    }

    /**
     * What the value holds depends on the code. With the one-argument constructor it is null.
     */
    public MessageEvent(int eventCode, Object value) {
        mEventCode = eventCode;
        mValue = value;
    }

    public int getEventCode() {
        return mEventCode;
    }

    public Object getValue() {
        return mValue;
    }
}
