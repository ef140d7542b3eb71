// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.bridge;

/** A module of the JS side that native code calls. */
public interface JavaScriptModule {
}
