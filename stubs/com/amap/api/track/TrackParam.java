// Stand-in for the AMap track SDK and its cloud service, which no reachable registry serves.
package com.amap.api.track;

import android.app.Notification;

/** The service and terminal to track, the track, and the notification shown while the service runs. */
public class TrackParam {
  final long serviceId;
  final long terminalId;
  long trackId;
  Notification notification;

  public TrackParam(long serviceId, long terminalId) {
    this.serviceId = serviceId;
    this.terminalId = terminalId;
  }

  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }

  public void setNotification(Notification notification) {
    this.notification = notification;
  }
}
