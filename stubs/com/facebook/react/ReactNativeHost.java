// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds what the app's React instance is made of: here, its packages. */
public abstract class ReactNativeHost {
  protected ReactNativeHost(Application application) {
  }

  protected abstract List<ReactPackage> getPackages();
}
