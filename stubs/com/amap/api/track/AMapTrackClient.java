// Stand-in for the AMap track SDK and its cloud service, which no reachable registry serves.
package com.amap.api.track;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * A small working track service. The terminals it knows are the lines "serviceId,terminalName,
 * terminalId" of the file named by the system property amap.track.terminals. The service and its
 * gathering are one state per application, which every client shares; answers come later, on the
 * main looper.
 */
public class AMapTrackClient {
  public static final String TERMINALS = "amap.track.terminals";
  /** The answer to a call that does not fit the service's state. */
  public static final int REFUSED = 1;
  private static final int NOTIFICATION_ID = 2005;

  private static Context application;
  private static TrackParam running;
  private static boolean gathering;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private long trackId;

  public AMapTrackClient(Context context) {
    if (application != context.getApplicationContext()) {
      application = context.getApplicationContext();
      running = null;
      gathering = false;
    }
  }

  /** No positions are gathered here, so interval, cache size and mode have nothing to act on. */
  public void setInterval(int gatherInterval, int packInterval) {
  }

  public void setCacheSize(int size) {
  }

  public void setLocationMode(int mode) {
  }

  public long getTrackId() {
    return trackId;
  }

  public void setTrackId(long trackId) {
    this.trackId = trackId;
  }

  public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
    Long tid = terminals(request.getServiceId()).filter(terminal -> terminal[1].equals(request.getTerminalName()))
        .map(terminal -> Long.valueOf(terminal[2])).findFirst().orElse(null);
    handler.post(() -> listener.onQueryTerminalCallback(new QueryTerminalResponse(tid)));
  }

  public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
    handler.post(() -> {
      listener.onBindServiceCallback(0, "服务已绑定");
      if (running != null) {
        boolean same = running.serviceId == param.serviceId && running.terminalId == param.terminalId;
        listener.onStartTrackCallback(same ? 2006 : REFUSED, same ? "服务已启动" : "服务正在跟踪另一终端");
      } else if (terminals(param.serviceId).noneMatch(terminal -> terminal[2].equals(String.valueOf(param.terminalId)))) {
        listener.onStartTrackCallback(REFUSED, "终端不存在：" + param.terminalId);
      } else {
        running = param;
        if (param.notification != null) {
          notificationManager().notify(NOTIFICATION_ID, param.notification);
        }
        listener.onStartTrackCallback(2005, "服务启动成功");
      }
    });
  }

  public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
    handler.post(() -> {
      if (running != null && running.serviceId == param.serviceId && running.terminalId == param.terminalId) {
        running = null;
        notificationManager().cancel(NOTIFICATION_ID);
        listener.onStopTrackCallback(2014, "服务已停止");
      } else {
        listener.onStopTrackCallback(REFUSED, "服务未在跟踪该终端");
      }
    });
  }

  public void startGather(OnTrackLifecycleListener listener) {
    handler.post(() -> {
      if (running == null) {
        listener.onStartGatherCallback(REFUSED, "服务未启动");
      } else {
        listener.onStartGatherCallback(gathering ? 2009 : 2010, gathering ? "定位采集已开启" : "定位采集启动成功");
        gathering = true;
      }
    });
  }

  public void stopGather(OnTrackLifecycleListener listener) {
    handler.post(() -> {
      listener.onStopGatherCallback(gathering ? 2013 : REFUSED, gathering ? "定位采集已停止" : "定位采集未开启");
      gathering = false;
    });
  }

  private static NotificationManager notificationManager() {
    return (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  private static Stream<String[]> terminals(long serviceId) {
    try {
      return Files.readAllLines(Paths.get(System.getProperty(TERMINALS, ""))).stream()
          .map(line -> line.trim().split("\\s*,\\s*"))
          .filter(terminal -> terminal.length == 3 && terminal[0].equals(String.valueOf(serviceId)));
    } catch (IOException e) {
      return Stream.empty(); // no file: the service knows no terminal
    }
  }
}
