/*
 * Defines one callback method through which implementers are handed a list of timeline events.
 */
package ui;

import base.hubble.database.TimelineEvent;

import java.util.List;

public interface ITimeLineEvent {
	public void receiveEvent(List<TimelineEvent> list);
}
