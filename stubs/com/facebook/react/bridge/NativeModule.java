// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

public interface NativeModule {
  /** The name the JS side finds this module by. */
  String getName();
}
