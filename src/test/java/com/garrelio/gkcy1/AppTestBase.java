package com.garrelio.gkcy1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.appregistry.AppRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Starts the app as Android does, with a JS app that keeps the bridge and the events it hears.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
  protected MainActivity activity;
  protected ReactApplicationContext reactContext;
  protected final List<Map<String, Object>> events = new ArrayList<>();

  @SuppressWarnings("unchecked")
  protected void start(String... eventNames) {
    MainActivity.filterList.clear();
    AppRegistry.registerComponent("R_PROJECTS_HarourseApp", context -> {
      reactContext = context;
      for (String eventName : eventNames) {
        context.addListener(eventName, event -> events.add((Map<String, Object>) event));
      }
    });
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  /** Calls a module through the bridge, then lets the main looper run what is due. */
  protected CompletableFuture<Object> call(String module, String method, Object... args) throws Exception {
    CompletableFuture<Object> result = reactContext.callNativeMethod(module, method, args);
    shadowOf(Looper.getMainLooper()).idle();
    return result;
  }

  /** The camera screen the app started runs, and Android hands its result to MainActivity. */
  protected void takePicture(String image) {
    System.setProperty(CameraActivity.IMAGE, image);
    IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
    CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).create().get();
    shadowOf(activity).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected List<Object> msgTypes() {
    return events.stream().map(event -> event.get("msgType")).collect(Collectors.toList());
  }
}
