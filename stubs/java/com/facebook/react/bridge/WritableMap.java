// Stand-in for React Native (com.facebook.react), see the stubs section of README.md: the served react-native
// 0.20.1 cannot load on the JVM (native bridge) and lacks this API shape. Members as the app calls them.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);
}
