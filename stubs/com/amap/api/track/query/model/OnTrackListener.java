// Stand-in for the AMap track SDK and its cloud service, which no reachable registry serves.
package com.amap.api.track.query.model;

/** The answers to queries. */
public interface OnTrackListener {
  void onQueryTerminalCallback(QueryTerminalResponse response);
}
