/*
 * Callback for remote playlist loads: success delivers timeline events, failure a retry count.
 */
package com.obbetia.carecam.playback;

import base.hubble.database.TimelineEvent;

public interface LoadPlaylistListener {

    void onRemoteCallSucceeded(TimelineEvent oldEvent, TimelineEvent[] oldEvents);

    void onRemoteCallFailed(int retryCount);
}
