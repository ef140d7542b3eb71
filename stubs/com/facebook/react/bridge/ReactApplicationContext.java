// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * The context the native modules share, and the bridge between them and the JS side: the JS side
 * calls a module's @ReactMethod by name and listens to the events the modules emit.
 */
public class ReactApplicationContext extends ContextWrapper {
  private final Activity currentActivity;
  private final Map<String, NativeModule> nativeModules = new HashMap<>();
  private final Map<String, List<Consumer<Object>>> listeners = new HashMap<>();

  public ReactApplicationContext(Activity currentActivity) {
    super(currentActivity.getApplicationContext());
    this.currentActivity = currentActivity;
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void addNativeModule(NativeModule module) {
    nativeModules.put(module.getName(), module);
  }

  public NativeModule getNativeModule(String moduleName) {
    return nativeModules.get(moduleName);
  }

  public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    RCTDeviceEventEmitter emitter = (eventName, data) -> {
      Object value = data instanceof WritableNativeMap ? ((WritableNativeMap) data).toHashMap() : data;
      for (Consumer<Object> listener : listeners.getOrDefault(eventName, new ArrayList<>())) {
        listener.accept(value);
      }
    };
    return jsInterface.cast(emitter);
  }

  /** JS side: DeviceEventEmitter.addListener. */
  public void addListener(String eventName, Consumer<Object> listener) {
    listeners.computeIfAbsent(eventName, name -> new ArrayList<>()).add(listener);
  }

  /**
   * JS side: NativeModules[moduleName][methodName](...args). The returned future completes when a
   * trailing Promise parameter is settled, or at once for a method without one.
   */
  public CompletableFuture<Object> callNativeMethod(String moduleName, String methodName, Object... args)
      throws ReflectiveOperationException {
    NativeModule module = getNativeModule(moduleName);
    for (Method method : module == null ? new Method[0] : module.getClass().getDeclaredMethods()) {
      if (method.isAnnotationPresent(ReactMethod.class) && method.getName().equals(methodName)) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        Class<?>[] types = method.getParameterTypes();
        Object[] values = Arrays.copyOf(args, types.length);
        if (types.length > 0 && types[types.length - 1] == Promise.class) {
          values[types.length - 1] = new Promise() {
            @Override
            public void resolve(Object value) {
              result.complete(value);
            }

            @Override
            public void reject(String code, String message) {
              result.completeExceptionally(new Exception(code + ": " + message));
            }
          };
        } else {
          result.complete(null);
        }
        method.setAccessible(true);
        method.invoke(module, values);
        return result;
      }
    }
    throw new NoSuchMethodException(moduleName + "." + methodName + " is not a @ReactMethod");
  }
}
