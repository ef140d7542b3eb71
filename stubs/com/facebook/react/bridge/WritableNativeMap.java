// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap implements WritableMap {
  final HashMap<String, Object> values = new HashMap<>();

  @Override
  public void putString(String key, String value) {
    values.put(key, value);
  }

  @Override
  public void putInt(String key, int value) {
    values.put(key, value);
  }

  @Override
  public void putBoolean(String key, boolean value) {
    values.put(key, value);
  }

  @Override
  public void putMap(String key, WritableMap value) {
    values.put(key, ((WritableNativeMap) value).toHashMap());
  }

  /** The map as the JS side receives it: a plain object. */
  public HashMap<String, Object> toHashMap() {
    return new HashMap<>(values);
  }
}
