// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public class DeviceEventManagerModule {
  /** The JS side's DeviceEventEmitter: an event reaches every listener added for its name. */
  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}
