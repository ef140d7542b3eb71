/*
 * Bridges AMap's track service to JavaScript. startTrack asks the service whether the named
 * terminal exists and has the expected terminal id, then starts the track service, and the
 * lifecycle listener chains on to start location gathering. stopTrack runs the reverse chain: it
 * stops the service, then gathering, after which the stored ids and the shared client are cleared
 * so the next startTrack builds a fresh client. Every outcome is reported as an amap.Track device
 * event carrying the current sid, tid and trid. The context and client are static, so all
 * instances share them and the context is the one the last constructed module received.
 */
package com.garrelio.gkcy1.amaps;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.garrelio.gkcy1.R;

import java.util.Map;

/**
 * 高德开放平台轨迹
 */
public class TrackModule extends ReactContextBaseJavaModule {

  /**
   * Channel id that createNotification registers and binds its builder to on Android O and later.
   */
  private static final String CHANNEL_ID_SERVICE_RUNNING = "com.garrelio.gkcy1_TRACK_RUNNING";
  private static ReactApplicationContext reactContext;
  /**
   * Created lazily by _createTrackClient and set back to null once gathering stops, so it exists
   * only from a startTrack call to the end of a stop cycle.
   */
  private static AMapTrackClient aMapTrackClient;

  /**
   * Kept as strings for sendEvent; filled only after a terminal query confirms the terminal id,
   * and cleared when gathering stops.
   */
  private String sid, tid, trid;
  private boolean uploadToTrack = false;
  /**
   * Set from the lifecycle callbacks' status codes: true after a successful start, false after a
   * stop.
   */
  private boolean isServiceRunning, isGatherRunning;

  public TrackModule(ReactApplicationContext context) {
    super(context);
    reactContext = context;
  }

  @Override
  public String getName() {
    return "TrackModule";
  }

  /**
   * Builds the client only when none exists, so repeated startTrack calls reuse one client with
   * its interval, cache and location-mode settings.
   */
  private void _createTrackClient() {
    if (null == aMapTrackClient) {
      aMapTrackClient = new AMapTrackClient(reactContext);

      aMapTrackClient.setInterval(1, 5);
      aMapTrackClient.setCacheSize(20);
      aMapTrackClient.setLocationMode(1);
    }
  }

  @ReactMethod
  public void stopTrack(String serviceId, String terminalId) {
    // Any exception, such as a non-numeric id, is reported as a stopError event rather than thrown
    // back to JavaScript.
    try {
      sendEvent("prepareStopTrack", "准备停止：" + serviceId + "，" + terminalId + "，"
              + aMapTrackClient.getTrackId() + "，目标轨迹：" + trid);

      // Success is not reported here; onStopTrackCallback follows up and stops gathering.
      aMapTrackClient.stopTrack(new TrackParam(Long.parseLong(serviceId), Long.parseLong(terminalId)), trackLifecycleListener);
    } catch (Exception e) {
      sendEvent("stopError", e.getMessage());
    }
  }

  @ReactMethod
  public void startTrack(final String sid, final String tid, final String trackId, final String tname) {

    _createTrackClient();

    // Parsed up front and outside any try, so a non-numeric id throws before the terminal query is
    // sent.
    final long serviceIdNumber = Long.parseLong(sid);
    final long trackIdNumber = Long.parseLong(trackId);
    final long terminalIdNumber = Long.parseLong(tid);

    // Looks the terminal up by service id and terminal name only; the supplied tid is compared
    // against the answer, not sent in the query.
    QueryTerminalRequest request = new QueryTerminalRequest(serviceIdNumber, tname);
    //判断无船物流平台提供的tname，serviceId，tid是否存在。如果存在，需要判断tid是否一致
    aMapTrackClient.queryTerminal(request, new SimpleOnTrackListener() {
      @Override
      public void onQueryTerminalCallback(QueryTerminalResponse response) {
        if (response.isTerminalExist()) {
          long actualTid = response.getTid();    //当前跟踪设备不属于本人，请检查参数重试
          // Example: the caller passes tid "100" but the service returns 200, so a trackError
          // reading 设备ID不一致，实际TID200 is sent and no ids are stored.
          if (actualTid != terminalIdNumber) {
            sendEvent("trackError", "设备ID不一致，实际TID" + actualTid);
            return;
          }

          //保存当前传递的参数信息
          TrackModule.this.sid = sid;
          // Stored only after the check, so events from a rejected start keep whatever ids were
          // there before.
          TrackModule.this.tid = tid;
          TrackModule.this.trid = trackId;

          // The track id goes on the client and on the parameter; the prepareStartTrack event
          // reads it back from the client.
          aMapTrackClient.setTrackId(trackIdNumber);
          sendEvent("prepareStartTrack", "准备启动：" + sid + "，" + tid + "，"
                  + aMapTrackClient.getTrackId() + "，目标轨迹：" + trackIdNumber);

          TrackParam param = new TrackParam(serviceIdNumber, terminalIdNumber);
          param.setTrackId(trackIdNumber);

          // Only O and later attach a notification, and createNotification relies on a current
          // activity for its context and intent.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            param.setNotification(createNotification());

          aMapTrackClient.startTrack(param, trackLifecycleListener);
        } else {    //请检查参数或网络，先创建轨迹
          sendEvent("trackError", "设备不存在：" + sid + "," + tid + "," + trackId + "," + tname);
        }
      }
    });
  }

  /**
   * Drives both chains: a successful track start calls startGather and a successful track stop
   * calls stopGather, each passing this same listener, so the gather callbacks land here too.
   */
  private OnTrackLifecycleListener trackLifecycleListener = new OnTrackLifecycleListener() {
    @Override
    public void onBindServiceCallback(int i, String s) {
      sendEvent("bindService", null);
    }

    @Override
    public void onStartTrackCallback(int status, String s) {
      // Status 2005, 2006 or 2007 counts as started; any other status is reported as trackError
      // and gathering is not begun.
      if (status == 2005 || status == 2006 || 2007 == status) {
        isServiceRunning = true;
        aMapTrackClient.startGather(this);
        sendEvent("startTrack", s);
      } else {
        sendEvent("trackError", s);
      }
    }

    @Override
    public void onStopTrackCallback(int status, String s) {
      // Only status 2014 counts as stopped; the stopTrack event reads the track id while the
      // client still exists, before onStopGatherCallback clears it.
      if (status == 2014) {
        isServiceRunning = false;
        isGatherRunning = false;

        aMapTrackClient.stopGather(this);
        sendEvent("stopTrack", s + ":" + aMapTrackClient.getTrackId());
      } else {
        sendEvent("trackError", "停止轨迹同步失败：" + s);
      }
    }

    @Override
    public void onStartGatherCallback(int status, String s) {
      if (status == 2010 || status == 2009) {
        isGatherRunning = true;

        sendEvent("startGather", s);
      } else {
        sendEvent("trackError", s);
      }
    }

    @Override
    public void onStopGatherCallback(int status, String s) {
      // Only status 2013 completes the stop cycle; any other status leaves ids and client in
      // place.
      if (status == 2013) {
        isGatherRunning = false;

        // Sent before the ids are cleared so this last event still carries them.
        sendEvent("stopGather", s);

        sid = null;
        tid = null;
        trid = null;
        // Dropping the client makes the next startTrack build a new one through
        // _createTrackClient.
        aMapTrackClient = null;
      } else {
        sendEvent("trackError", "停止定位采集失败：" + s);
      }
    }
  };


  /**
   * Emits one amap.Track event. A null msgType becomes "init" and a null data leaves the data key
   * out; strings and maps keep their type, and values matching no branch are sent as their
   * toString text.
   */
  private void sendEvent(String msgType, Object data) {
    WritableMap writableMap = Arguments.createMap();
    writableMap.putString("msgType", msgType == null ? "init" : msgType);
    writableMap.putString("sid", sid);
    writableMap.putString("tid", tid);
    writableMap.putString("trid", trid);

    if (data != null) {
      if (data instanceof String) {
        writableMap.putString("data", (String) data);
      } else if (Map.class.isAssignableFrom(data.getClass())) {
        writableMap.putMap("data", Arguments.makeNativeMap((Map<String, Object>) data));
      } else if (WritableNativeMap.class.isAssignableFrom(data.getClass())) {
        writableMap.putMap("data", (WritableNativeMap) data);
      } else if (int.class.isAssignableFrom(data.getClass())) {
        writableMap.putInt("data", (int) data);
      } else if (boolean.class.isAssignableFrom(data.getClass())) {
        writableMap.putBoolean("data", (boolean) data);
      } else {
        writableMap.putString("data", data.toString());
      }
    }
    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("amap.Track", writableMap);
  }

  /**
   * Registers the low-importance channel first, because on O and later the builder is bound to
   * that channel id.
   */
  private Notification createNotification() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
              CHANNEL_ID_SERVICE_RUNNING,
              "com.garrelio.gkcy1.track.service",
              NotificationManager.IMPORTANCE_LOW);

      ((NotificationManager) reactContext.getCurrentActivity().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    Notification.Builder builder = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder = new Notification.Builder(reactContext.getCurrentActivity().getApplicationContext(), CHANNEL_ID_SERVICE_RUNNING);
    } else {
      builder = new Notification.Builder(reactContext.getCurrentActivity().getApplicationContext());
    }
    // CLEAR_TOP with SINGLE_TOP makes a tap on the notification return to the existing activity
    // instance instead of stacking a new one.
    Intent nfIntent = new Intent(reactContext.getCurrentActivity(), reactContext.getCurrentActivity().getClass()); //如果没集成Activity可替换成自定义的class
    nfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    builder.setContentIntent(PendingIntent.getActivity(reactContext.getCurrentActivity(), 0, nfIntent, 0))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("无船物流平台")
            .setContentText("无船物流平台轨迹采集运行中");

    return builder.build();
  }
}
