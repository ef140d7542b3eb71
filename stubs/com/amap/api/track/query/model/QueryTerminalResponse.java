// Stand-in for the AMap track SDK and its cloud service, which no reachable registry serves.
package com.amap.api.track.query.model;

public class QueryTerminalResponse {
  /** Null when the service has no terminal of the asked name. */
  private final Long tid;

  public QueryTerminalResponse(Long tid) {
    this.tid = tid;
  }

  public boolean isTerminalExist() {
    return tid != null;
  }

  public long getTid() {
    return tid;
  }
}
