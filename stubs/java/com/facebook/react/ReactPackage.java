// Stand-in for React Native (com.facebook.react), see the stubs section of README.md: the served react-native
// 0.20.1 cannot load on the JVM (native bridge) and lacks this API shape. Members as the app calls them.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
