// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {
  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableNativeMap makeNativeMap(Map<String, Object> values) {
    WritableNativeMap map = new WritableNativeMap();
    map.values.putAll(values);
    return map;
  }
}
