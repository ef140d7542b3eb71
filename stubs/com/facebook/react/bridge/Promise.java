// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

/** Settles the JS side's promise of a @ReactMethod whose last parameter it is. */
public interface Promise {
  void resolve(Object value);

  void reject(String code, String message);
}
