/*
 * Gives React Native this app's three native modules (tracking, OCR and speech recognition), each
 * built on the bridge's application context. MainApplication registers it beside the splash-screen
 * package, and AppTest finds each module by its name.
 */
package com.garrelio.gkcy1;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.garrelio.gkcy1.amaps.TrackModule;
import com.garrelio.gkcy1.baidu.BaiduOCRModule;
import com.garrelio.gkcy1.iflytek.IflyTekModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This app's native modules.
 */
public class AppReactPackage implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    return Arrays.<NativeModule>asList(
            new TrackModule(reactContext),
            new BaiduOCRModule(reactContext),
            new IflyTekModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    // An empty list, not null, so React Native registers no native views from this package.
    return Collections.emptyList();
  }
}
