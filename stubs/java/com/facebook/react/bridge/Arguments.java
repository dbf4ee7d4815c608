// Stand-in for React Native (com.facebook.react), see the stubs section of README.md: the served react-native
// 0.20.1 cannot load on the JVM (native bridge) and lacks this API shape. Members as the app calls them.
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {

    /** A map held in Java only (the real one lives in the native bridge). */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    private static class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
        @Override
        public void putString(String key, String value) {
            put(key, value);
        }
    }
}
