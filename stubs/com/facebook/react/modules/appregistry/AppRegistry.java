// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.modules.appregistry;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** The JS apps, by the name each registered itself under. */
public class AppRegistry {
  private static final Map<String, Consumer<ReactApplicationContext>> apps = new HashMap<>();

  /** JS side: AppRegistry.registerComponent. */
  public static void registerComponent(String appKey, Consumer<ReactApplicationContext> app) {
    apps.put(appKey, app);
  }

  public static void runApplication(String appKey, ReactApplicationContext reactContext) {
    Consumer<ReactApplicationContext> app = apps.get(appKey);
    if (app == null) {
      throw new IllegalStateException("\"" + appKey + "\" has not been registered");
    }
    app.accept(reactContext);
  }
}
