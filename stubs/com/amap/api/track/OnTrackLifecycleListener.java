// Stand-in for the AMap track SDK and its cloud service, which no reachable registry serves.
package com.amap.api.track;

/** The track service's answers, each a status code and a message. */
public interface OnTrackLifecycleListener {
  void onBindServiceCallback(int status, String message);

  void onStartTrackCallback(int status, String message);

  void onStopTrackCallback(int status, String message);

  void onStartGatherCallback(int status, String message);

  void onStopGatherCallback(int status, String message);
}
