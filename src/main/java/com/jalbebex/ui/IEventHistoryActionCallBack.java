/*
 * Actions an event-history view passes to its host: sharing or playing an event video, showing an
 * event image full screen, and downloading then sharing an event's items by id, type and time
 * zone.
 */
package com.jalbebex.ui;

import com.jalbebex.devcomm.Device;
import com.jalbebex.framework.service.cloudclient.device.pojo.response.EventResponse;

import java.util.List;

public interface IEventHistoryActionCallBack {

    void shareVideoEvent(EventVideo video, Device device);

    void onPlayVideo(EventVideo eventVideo, EventResponse mEventResponse, Device device);

    void onLoadFullScreenImage(EventImage eventImage, EventResponse mEventResponse);

    void downloadAndShareEvent(List<String> uuid, String eventId, int eventType, int timeZone, Device device);
}
