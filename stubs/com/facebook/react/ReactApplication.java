// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react;

public interface ReactApplication {
  ReactNativeHost getReactNativeHost();
}
