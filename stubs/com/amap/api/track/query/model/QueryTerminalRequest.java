// Stand-in for the AMap track SDK and its cloud service, which no reachable registry serves.
package com.amap.api.track.query.model;

/** Asks for the terminal of a service by its name. */
public class QueryTerminalRequest {
  private final long serviceId;
  private final String terminalName;

  public QueryTerminalRequest(long serviceId, String terminalName) {
    this.serviceId = serviceId;
    this.terminalName = terminalName;
  }

  public long getServiceId() {
    return serviceId;
  }

  public String getTerminalName() {
    return terminalName;
  }
}
