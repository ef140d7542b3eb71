// Stand-in for React Native, whose runtime needs a native JS engine that does not run here.
package com.facebook.react.uimanager;

/** A native view the JS side can render; this app has none. */
public abstract class ViewManager {
}
