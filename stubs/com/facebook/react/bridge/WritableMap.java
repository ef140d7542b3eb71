// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

public interface WritableMap {
  void putString(String key, String value);

  void putInt(String key, int value);

  void putBoolean(String key, boolean value);

  void putMap(String key, WritableMap value);
}
