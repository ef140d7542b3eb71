/*
 * A no-op base for terminal queries: subclasses override the callback to read whether the terminal
 * exists.
 */
package com.garrelio.gkcy1.amaps;

import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalResponse;

/**
 * 查询回调的空实现，按需覆盖
 */
public class SimpleOnTrackListener implements OnTrackListener {

  @Override
  public void onQueryTerminalCallback(QueryTerminalResponse response) {
  }
}
