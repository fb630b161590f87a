package com.jalbebex.actors;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An actor that also passes messages on: publish() sends a message to every subscribed actor.
 */
public abstract class PublishSubscribeActor extends Actor {
    /**
     * publish iterates a snapshot; an actor subscribed meanwhile gets only later messages.
     */
    private final List<Actor> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Actor subscriber) {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void publish(Object message) {
        for (Actor subscriber : subscribers) {
            // The futures are dropped; a subscriber's failure shows only in its own rescue.
            subscriber.send(message);
        }
    }
}
