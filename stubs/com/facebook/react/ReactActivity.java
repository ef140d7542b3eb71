// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.appregistry.AppRegistry;

/**
 * Starts the React instance: the modules of the host's packages share one context with this
 * activity as its current one, and the JS app registered under getMainComponentName() runs.
 */
public abstract class ReactActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ReactApplicationContext reactContext = new ReactApplicationContext(this);
    for (ReactPackage reactPackage : ((ReactApplication) getApplication()).getReactNativeHost().getPackages()) {
      for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
        reactContext.addNativeModule(module);
      }
    }
    AppRegistry.runApplication(getMainComponentName(), reactContext);
  }

  protected String getMainComponentName() {
    return null;
  }
}
